package com.libwork.libcommon.data.model;

/**
 * Stand-in for the maker's library com.libwork.libcommon (not served anywhere): a content
 * category. Root categories have parentId 0.
 */
public class Category {
    public Integer id;
    public Integer parentId;
    public String title;
    public String link;
}
