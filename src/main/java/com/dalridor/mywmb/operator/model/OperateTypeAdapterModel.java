/*
 * Holds one operator entry: its ID, a school id and name, an operator type, a mobile number, and a
 * flag for whether a parent is available. The constructor fills every field, and the getters and
 * setters expose each one.
 */
package com.dalridor.mywmb.operator.model;

public class OperateTypeAdapterModel {
     String  ID;
           String  SchoolId;
    String  SchoolName;
           String  OperatorType;
           String  MobileNumber;
     /**
      * This is a boxed Boolean, so it can be null, and a caller that unboxes a null gets a
      * NullPointerException.
      */
     Boolean IsParentAvailable;
        /**
         * MobileNumber comes before OperatorType here, the reverse of the field order. Both are
         * Strings, so swapped arguments compile silently.
         */
        public OperateTypeAdapterModel(String ID,String SchoolId,String SchoolName,String MobileNumber,String OperatorType,Boolean IsParentAvailable){
            this.ID=ID;
            this.SchoolId=SchoolId;
            this.MobileNumber=MobileNumber;
            this.OperatorType=OperatorType;
            this.SchoolName=SchoolName;
            this.IsParentAvailable=IsParentAvailable;
        }

    public Boolean getIsParentAvailable() {
        return IsParentAvailable;
    }

    public void setIsParentAvailable(Boolean isparentAvailable) {
        IsParentAvailable = isparentAvailable;
    }

    public String getSchoolName() {
        return SchoolName;
    }

    public void setSchoolName(String schoolName) {
        SchoolName = schoolName;
    }

    public String getOperatorType() {
        return OperatorType;
    }

    public void setOperatorType(String operatorType) {
        OperatorType = operatorType;
    }

    public String getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        MobileNumber = mobileNumber;
    }

    public String getSchoolId() {
        return SchoolId;
    }

    public void setSchoolId(String schoolId) {
        SchoolId = schoolId;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }
}
