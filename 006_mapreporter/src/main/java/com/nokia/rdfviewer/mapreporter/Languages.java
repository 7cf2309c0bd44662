/*
 * Two-letter language codes bound to the XML enumeration Languages, each written as its constant
 * name. fromValue uses valueOf, so unknown text throws IllegalArgumentException.
 */
package com.nokia.rdfviewer.mapreporter;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "Languages")
@XmlEnum
public enum Languages {

    AR,
    BG,
    CS,
    DA,
    DE,
    EL,
    ET,
    EN,
    ES,
    FI,
    FR,
    HI,
    HR,
    HU,
    ID,
    IS,
    IT,
    JA,
    KO,
    LT,
    LV,
    MT,
    NL,
    PL,
    PT,
    RO,
    RU,
    SK,
    SV,
    TH,
    TR,
    UK,
    VI,
    ZH;

    public String value() {
        return name();
    }

    public static Languages fromValue(String v) {
        return valueOf(v);
    }

}
