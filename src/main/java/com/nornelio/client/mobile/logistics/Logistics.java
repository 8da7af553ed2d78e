/*
 * Serializable value object for one courier company, holding its full name, short code and
 * grouping letter. The fields are public and can be set by the three-argument constructor or
 * written directly.
 */
package com.nornelio.client.mobile.logistics;

import java.io.Serializable;

/**
 * Describe: 快递类
 */
public class Logistics implements Serializable{

    private static final long serialVersionUID = 1L;

    public String name;//快递全称
    public String shortName;//快递简称
    public String categoryLetter;//类别首字母

    public Logistics() {
        super();
    }

    public Logistics(String name, String shortName, String categoryLetter) {
        super();
        this.name = name;
        this.shortName = shortName;
        this.categoryLetter = categoryLetter;
    }

    @Override
    public String toString() {
        // Debug text only; a null field prints as "null".
        return "Logistics [name=" + name + ", shortName=" + shortName
                + ", categoryLetter=" + categoryLetter + "]";
    }
}
