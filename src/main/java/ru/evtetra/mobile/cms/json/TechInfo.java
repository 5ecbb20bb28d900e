/*
 * Serializable holder of one name and value pair, both strings, with plain getters and setters, no
 * checks, and both fields null until set.
 */
package ru.evtetra.mobile.cms.json;

import java.io.Serializable;

/**
 * One name/value row of a draw's technical description.
 */
public class TechInfo implements Serializable {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
