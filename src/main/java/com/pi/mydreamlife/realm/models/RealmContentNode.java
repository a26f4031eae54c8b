package com.pi.mydreamlife.realm.models;

import com.pi.mydreamlife.models.ContentNode;

import io.realm.RealmObject;

/**
 * A stored ContentNode: one ancestor's id and its index among its siblings.
 */
public class RealmContentNode extends RealmObject {
    private String id;
    private Integer subPageIndex;

    public RealmContentNode() {
    }

    public RealmContentNode(ContentNode node) {
        id = node.id;
        subPageIndex = node.subPageIndex;
    }

    public String realmGet$id() {
        return id;
    }

    public Integer realmGet$subPageIndex() {
        return subPageIndex;
    }
}
