/*
 * An immutable pair of a name and a value, both set once in the constructor and only read
 * afterwards.
 */
package com.norvinor.sdk.model;

//表格中的一行：名称 + 值（TableAdapter）
public class ValueNameDomain {
    private String Name;
    private String Value;

    public ValueNameDomain(String name, String value) {
        Name = name;
        Value = value;
    }

    public String getName() {
        return Name;
    }

    public String getValue() {
        return Value;
    }
}
