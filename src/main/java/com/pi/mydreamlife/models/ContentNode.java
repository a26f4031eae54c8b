/*
 * One step of a content path: an ancestor page's id and its position among its parent's sub-pages,
 * set directly or copied from a Realm record.
 */
package com.pi.mydreamlife.models;

import com.pi.mydreamlife.realm.models.RealmContentNode;

import java.io.Serializable;

public class ContentNode implements Serializable {
    public String id;
    public Integer subPageIndex;

    public ContentNode(){}
    public ContentNode(RealmContentNode realmContentNode) {
        id = realmContentNode.realmGet$id();
        subPageIndex = realmContentNode.realmGet$subPageIndex();
    }

    public ContentNode(String id, Integer subPageIndex) {
        this.id = id;
        this.subPageIndex = subPageIndex;
    }
}
