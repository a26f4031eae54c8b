/*
 * Stores the six RIASEC quiz scores copied from a RiasecResults, plus a submitted flag that starts
 * false.
 */
package com.pi.mydreamlife.realm.models;

import com.pi.mydreamlife.models.RiasecResults;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The quiz result. Every result is stored under the same primary key, so only the latest is kept.
 */
public class RealmRiasecResults extends RealmObject {
    private static final int ONLY_RESULT = 0;

    @PrimaryKey
    private int id = ONLY_RESULT;
    private int realistic;
    private int investigative;
    private int artistic;
    private int social;
    private int enterprising;
    private int conventional;
    private boolean submitted;

    public RealmRiasecResults() {
    }

    /**
     * submitted stays false here, so a new result starts as not sent.
     */
    public RealmRiasecResults(RiasecResults results) {
        realistic = results.realistic;
        investigative = results.investigative;
        artistic = results.artistic;
        social = results.social;
        enterprising = results.enterprising;
        conventional = results.conventional;
    }

    public int realmGet$realistic() {
        return realistic;
    }

    public int realmGet$investigative() {
        return investigative;
    }

    public int realmGet$artistic() {
        return artistic;
    }

    public int realmGet$social() {
        return social;
    }

    public int realmGet$enterprising() {
        return enterprising;
    }

    public int realmGet$conventional() {
        return conventional;
    }

    /**
     * Only the submitted flag has a setter; the scores are fixed once built.
     */
    public void realmSet$submitted(boolean value) {
        submitted = value;
    }
}
