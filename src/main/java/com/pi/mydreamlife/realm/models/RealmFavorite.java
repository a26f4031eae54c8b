/*
 * Stores a favorite page in Realm by copying its id, titles, sibling index and parent path from a
 * Content at construction.
 */
package com.pi.mydreamlife.realm.models;

import com.pi.mydreamlife.models.Content;
import com.pi.mydreamlife.models.ContentNode;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A favorite page, one per content id, with the path from the section's root down to it.
 */
public class RealmFavorite extends RealmObject {
    @PrimaryKey
    private String id;
    private String sectionTitle;
    private String title;
    private String titleDescription;
    private Integer subPageIndex;
    /**
     * Set up inline so the list is never null, including for objects built with the empty
     * constructor.
     */
    private RealmList<RealmContentNode> parentPath = new RealmList<>();

    public RealmFavorite() {
    }

    public RealmFavorite(String sectionTitle, Content content) {
        // The section is kept by its title text only.
        this.sectionTitle = sectionTitle;
        id = content.id;
        title = content.title;
        titleDescription = content.titleDescription;
        subPageIndex = content.subPageIndex;
        // A null parent path leaves the list empty.
        if (content.parentPath != null) {
            for (ContentNode node : content.parentPath) {
                // Nodes are copied in order, so a path of root then chapter becomes two stored
                // nodes in that order.
                parentPath.add(new RealmContentNode(node));
            }
        }
    }

    public String realmGet$id() {
        return id;
    }

    public String realmGet$sectionTitle() {
        return sectionTitle;
    }

    public String realmGet$title() {
        return title;
    }

    public String realmGet$titleDescription() {
        return titleDescription;
    }

    public Integer realmGet$subPageIndex() {
        return subPageIndex;
    }

    public RealmList<RealmContentNode> realmGet$parentPath() {
        return parentPath;
    }
}
