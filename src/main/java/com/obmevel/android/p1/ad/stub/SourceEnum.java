/*
 * A fixed set of ad sources, each matched against a slot's source string by its short code.
 */
package com.obmevel.android.p1.ad.stub;

public enum  SourceEnum {
    GDT("gdt", "GDT ad"),
    CSJ("csj", "toutiao ad");

    public String code;
    public String message;

    SourceEnum(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String code() {
        return code;
    }

    /**
     * Returns false for null, since String.equals(null) is false.
     */
    public boolean codeEquals(String code) {
        return this.code.equals(code);
    }

    /**
     * An overload, not an override of equals(Object), so generic equality checks do not use it.
     */
    public boolean equals(SourceEnum e) {
        return this.code.equals(e.code());
    }

    public String message() {
        return message;
    }
}
