package com.dalridor.mywmb.operator.model;

/**
 * A school shown by SchoolTypeAdapter. Both values are text, so they can go straight into a
 * TextView.
 */
public class SchoolTypeAdapterModel {

    String SchoolId;
    String SchoolName;

    public String getSchoolId() {
        return SchoolId;
    }

    public String getSchoolName() {
        return SchoolName;
    }
}
