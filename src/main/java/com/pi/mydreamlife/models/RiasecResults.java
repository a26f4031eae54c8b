/*
 * Holds six RIASEC scores and converts them to and from a URL query string; the scores can also be
 * copied from a Realm record or passed in directly.
 */
package com.pi.mydreamlife.models;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Consumer;
import com.pi.mydreamlife.realm.models.RealmRiasecResults;

public class RiasecResults {
    public int realistic;
    public int investigative;
    public int artistic;
    public int social;
    public int enterprising;
    public int conventional;


    private static final String REALISTIC_PARAM_NAME = "realistic";
    private static final String INVESTIGATIVE_PARAM_NAME = "investigative";
    private static final String ARTISTIC_PARAM_NAME = "artistic";
    private static final String SOCIAL_PARAM_NAME = "social";
    private static final String ENTERPRISING_PARAM_NAME = "enterprising";
    private static final String CONVENTIONAL_PARAM_NAME = "conventional";

    public RiasecResults(int realistic, int investigative, int artistic, int social, int enterprising, int conventional) {
        this.realistic = realistic;
        this.investigative = investigative;
        this.artistic = artistic;
        this.social = social;
        this.enterprising = enterprising;
        this.conventional = conventional;
    }


    public RiasecResults(RealmRiasecResults realmRiasecResults) {
        realistic = realmRiasecResults.realmGet$realistic();
        investigative = realmRiasecResults.realmGet$investigative();
        artistic = realmRiasecResults.realmGet$artistic();
        social = realmRiasecResults.realmGet$social();
        enterprising = realmRiasecResults.realmGet$enterprising();
        conventional = realmRiasecResults.realmGet$conventional();
    }

    /**
     * Takes the text after the first "?" and splits it on "&"; e.g. "x?realistic=3&social=5" sets
     * realistic to 3 and social to 5 and leaves the other four at 0. A link without "?" throws
     * ArrayIndexOutOfBoundsException, and a value that is not a number throws
     * NumberFormatException.
     */
    public RiasecResults(String riasecLink) {
        String[] url = riasecLink.split("\\?");
        String[] params = url[1].split("&");

        setParam(params, REALISTIC_PARAM_NAME, s->realistic = Integer.parseInt(s));
        setParam(params, INVESTIGATIVE_PARAM_NAME, s->investigative = Integer.parseInt(s));
        setParam(params, ARTISTIC_PARAM_NAME, s->artistic = Integer.parseInt(s));
        setParam(params, SOCIAL_PARAM_NAME, s->social = Integer.parseInt(s));
        setParam(params, ENTERPRISING_PARAM_NAME, s->enterprising = Integer.parseInt(s));
        setParam(params, CONVENTIONAL_PARAM_NAME, s->conventional = Integer.parseInt(s));
    }

    /**
     * Picks the first parameter that contains the name anywhere in it and takes the text after its
     * first "="; if no parameter matches, the field keeps its current value.
     */
    private void setParam(String[] params, String paramName, Consumer<String> consumer) {
        Stream.of(params).filter(s->s.contains(paramName)).map(s->s.split("=")[1]).findFirst().ifPresent(consumer);
    }

    /**
     * With scores 1 to 6 this gives
     * "?realistic=1&investigative=2&artistic=3&social=4&enterprising=5&conventional=6". The String
     * constructor can read that back, because splitting on "?" leaves an empty part before the
     * query.
     */
    public String getParams() {
        return getParam(true, REALISTIC_PARAM_NAME, realistic)+
                getParam(false, INVESTIGATIVE_PARAM_NAME, investigative)+
                getParam(false, ARTISTIC_PARAM_NAME, artistic)+
                getParam(false, SOCIAL_PARAM_NAME, social)+
                getParam(false, ENTERPRISING_PARAM_NAME, enterprising)+
                getParam(false, CONVENTIONAL_PARAM_NAME, conventional);
    }

    /**
     * Only the first parameter gets the "?" prefix; every later one is joined with "&".
     */
    private String getParam(boolean initialParam,String paramName, int value) {
        return (initialParam ? "?":"&")+paramName+"="+value;
    }
}
