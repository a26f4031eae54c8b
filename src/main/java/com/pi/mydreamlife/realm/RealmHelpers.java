/*
 * Reads and writes the app's local Realm data: checklist checkbox states, the first view of each
 * content page, stored RIASEC quiz results and favorites. Every method except
 * updateCheckboxesFromRealm opens its own Realm, makes any writes in one transaction, and closes
 * the Realm before returning. Results are handed back as model classes. Page views and quiz
 * results carry a submitted flag: getPageViews and getRiasecResults(true) return only unsent
 * entries, and the set...Submitted methods mark entries as sent.
 */
package com.pi.mydreamlife.realm;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.pi.mydreamlife.models.Content;
import com.pi.mydreamlife.models.ContentSection;
import com.pi.mydreamlife.models.Favorite;
import com.pi.mydreamlife.models.PageView;
import com.pi.mydreamlife.models.RiasecResults;
import com.pi.mydreamlife.realm.models.DreamLifeRealm;
import com.pi.mydreamlife.realm.models.RealmCheckbox;
import com.pi.mydreamlife.realm.models.RealmFavorite;
import com.pi.mydreamlife.realm.models.RealmPageView;
import com.pi.mydreamlife.realm.models.RealmRiasecResults;
import com.pi.mydreamlife.utils.Utils;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import io.reactivex.Observable;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.List;

@SuppressWarnings("unused")
public class RealmHelpers {
	/**
	 * Emits every stored checkbox of this content as an unmanaged copy, again each time the
	 * results change. Result sets not yet loaded are skipped. The Realm stays open until the
	 * stream terminates or is disposed.
	 */
	public static Observable<RealmCheckbox> updateCheckboxesFromRealm(Content content) {
		Realm realm = DreamLifeRealm.getRealmDatabase();

		return RxJavaInterop.toV2Observable(realm.where(RealmCheckbox.class)
				.equalTo("contentId", content.id)
				.findAll()
				.asObservable())
				.filter(RealmResults::isLoaded)
				.flatMap(realmCheckboxes -> Observable.fromIterable(realm.copyFromRealm(realmCheckboxes)))
				.doFinally(realm::close);
	}

	/**
	 * Writes one RealmCheckbox for each checklist entry of the content. copyToRealmOrUpdate
	 * replaces rows that share a primary key instead of adding duplicates.
	 */
	public static void saveCheckboxes(Content content) {
		Realm realm = DreamLifeRealm.getRealmDatabase();

		realm.beginTransaction();
		//noinspection unchecked
		realm.copyToRealmOrUpdate(Stream.of(content.checklist)
				.map(checkbox -> new RealmCheckbox(content, checkbox))
				.toList());
		realm.commitTransaction();

		realm.close();
	}

	public static void savePageView(Content content) {
		Realm realm = DreamLifeRealm.getRealmDatabase();

		realm.beginTransaction();
		// Only the first view of a content is recorded. If a row for this content id already
		// exists, its time is kept.
		if (realm.where(RealmPageView.class).equalTo("contentId", content.id)
				.findAll()
				.isEmpty()) {
			double time = Utils.getCurrentUnixTime();
			RealmPageView pageView = new RealmPageView(content.id, time);
			realm.copyToRealm(pageView);
		}
		realm.commitTransaction();
		realm.close();
	}

	public static List<PageView> getPageViews() {
		Realm realm = DreamLifeRealm.getRealmDatabase();
		// Returns only views not yet marked as submitted, each as a PageView with its content id
		// and first-view time.
		List<PageView> list = Stream.of(realm.where(RealmPageView.class)
				.equalTo("submitted", false)
				.findAll())
				.map(realmPageView -> new PageView(realmPageView.realmGet$contentId(),
						realmPageView.realmGet$firstViewed()))
				.collect(Collectors.toList());

		realm.close();
		return list;
	}

	public static void setPageViewsSubmitted(List<PageView> pages) {
		// Rows whose contentId matches any of these page ids get submitted set to true. Ids with
		// no stored row are ignored.
		String[] ids = new String[pages.size()];
		for (int i = 0; i < pages.size(); i++)
			ids[i] = pages.get(i).page;

		Realm realm = DreamLifeRealm.getRealmDatabase();

		realm.beginTransaction();
		for (RealmPageView pageView : realm.where(RealmPageView.class)
				.in("contentId", ids)
				.findAll()) {
			pageView.realmSet$submitted(true);
			realm.copyToRealmOrUpdate(pageView);
		}

		realm.commitTransaction();

		realm.close();
	}

	public static void saveRiasecResults(RiasecResults results) {
		Realm realm = DreamLifeRealm.getRealmDatabase();
		realm.beginTransaction();

		// Overwrites the row that shares this result's primary key instead of adding another one.
		realm.copyToRealmOrUpdate(new RealmRiasecResults(results));

		realm.commitTransaction();
		realm.close();
	}

	public static RiasecResults getRiasecResults(boolean onlyUnsubmitted) {
		Realm realm = DreamLifeRealm.getRealmDatabase();

		RealmQuery<RealmRiasecResults> query = realm.where(RealmRiasecResults.class);
		// When set, only results that haven't been submitted yet are returned
		if (onlyUnsubmitted)
			query.equalTo("submitted", false);

		// findFirst runs twice, once for the null check and once to build the copy. The copy is
		// made before the Realm closes.
		RiasecResults results = query.findFirst() != null ?
				new RiasecResults(query.findFirst()) :
				null;

		realm.close();
		return results;
	}

	public static void setRiasecResultsSubmitted() {
		Realm realm = DreamLifeRealm.getRealmDatabase();

		realm.beginTransaction();

		// Only the first stored result is marked. If none is stored, the transaction commits
		// nothing.
		RealmRiasecResults results = realm.where(RealmRiasecResults.class).findFirst();
		if (results != null) {
			results.realmSet$submitted(true);
			realm.copyToRealmOrUpdate(results);
		}

		realm.commitTransaction();

		realm.close();
	}

	/**
	 * When favorite is true, the RealmFavorite for the content is inserted or replaced under this
	 * section title. When it is false, any favorite whose id equals the content id is deleted.
	 */
	public static void updateFavorite(ContentSection section, Content content, boolean favorite) {
		Realm realm = DreamLifeRealm.getRealmDatabase();

		realm.beginTransaction();

		if (favorite)
			realm.copyToRealmOrUpdate(new RealmFavorite(section.title, content));
		else {
			RealmFavorite oldFavorite = realm.where(RealmFavorite.class)
					.equalTo("id", content.id)
					.findFirst();
			if (oldFavorite != null)
				oldFavorite.deleteFromRealm();
		}

		realm.commitTransaction();

		realm.close();
	}

	/**
	 * Rewrites the favorite from the content's current data, keeping the favorite's original
	 * section title, and replaces the stored row by primary key.
	 */
	public static void updateFavoriteIfPathHasChanged(Content content, Favorite favorite) {
		Realm realm = DreamLifeRealm.getRealmDatabase();

		realm.beginTransaction();
		realm.copyToRealmOrUpdate(new RealmFavorite(favorite.sectionTitle, content));
		realm.commitTransaction();

		realm.close();
	}

	public static void deleteFavorite(Favorite favorite) {
		Realm realm = DreamLifeRealm.getRealmDatabase();

		realm.beginTransaction();

		RealmFavorite oldFavorite = realm.where(RealmFavorite.class)
				.equalTo("id", favorite.id)
				.findFirst();
		if (oldFavorite != null)
			oldFavorite.deleteFromRealm();

		realm.commitTransaction();

		realm.close();
	}

	public static boolean isFavorite(Content content) {
		Realm realm = DreamLifeRealm.getRealmDatabase();
		// A content counts as a favorite when some RealmFavorite has its id.
		boolean enabled = realm.where(RealmFavorite.class)
				.equalTo("id", content.id)
				.findFirst() != null;
		realm.close();
		return enabled;
	}

	public static List<Favorite> getFavorites() {
		Realm realm = DreamLifeRealm.getRealmDatabase();

		// Each stored favorite is converted to a Favorite before the Realm closes.
		List<Favorite> favorites = Stream.of(realm.where(RealmFavorite.class).findAll())
				.map(Favorite::new)
				.collect(Collectors.toList());

		realm.close();

		return favorites;
	}

}
