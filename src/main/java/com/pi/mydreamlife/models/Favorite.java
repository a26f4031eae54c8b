/*
 * Serializable snapshot of a bookmarked page taken from its Realm record, keeping the page's id,
 * index and ancestor path so that Content.getFavorite can locate it again.
 */
package com.pi.mydreamlife.models;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.pi.mydreamlife.realm.models.RealmFavorite;

import java.io.Serializable;
import java.util.LinkedList;

public class Favorite implements Serializable {
    public String sectionTitle;
    public String id;
    public String title;
    public String titleDescription;
    public Integer subPageIndex;

    public LinkedList<ContentNode> parentPath;

    public Favorite(RealmFavorite realmFavorite) {
        sectionTitle = realmFavorite.realmGet$sectionTitle();
        id = realmFavorite.realmGet$id();
        title = realmFavorite.realmGet$title();
        titleDescription = realmFavorite.realmGet$titleDescription();
        subPageIndex = realmFavorite.realmGet$subPageIndex();
        // Copies the Realm path by index and in order, turning each entry into a ContentNode;
        // Content.getFavorite later copies this LinkedList and extends it.
        parentPath = Stream.range(0, realmFavorite.realmGet$parentPath().size())
        .map (i-> realmFavorite.realmGet$parentPath().get(i))
        .map(ContentNode::new)
        .collect(Collectors.toCollection(LinkedList::new));
    }
}
