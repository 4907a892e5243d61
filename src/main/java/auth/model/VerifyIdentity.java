/*
 * Holds a name, an ID type code and an ID number, and copies them into the RedMarchModels identity
 * structure through its builder. The ID_TYPE constants are the type codes.
 */
package auth.model;

import com.alletec.redmarch.RedMarchModels;

public class VerifyIdentity {
    public static final int ID_TYPE_NONE = 0;
    public static final int ID_TYPE_1 = 1;

    public static final int ID_TYPE_2 = 2;
    public static final int ID_TYPE_3 = 3;
    public static final int ID_TYPE_4 = 4;

    public String name;     // 名字
    public int idType;    // 证件类型
    public String idNumber; // 证件编号


    public VerifyIdentity() {

    }

    public VerifyIdentity(String name, int idType, String idNumber) {
        this.name = name;
        this.idType = idType;
        this.idNumber = idNumber;
    }

    /**
     * Builds a new message on each call from the current field values; later changes to this
     * object do not reach a message already built.
     */
    public RedMarchModels.StructVERIdentity toProto() {
        RedMarchModels.StructVERIdentity.Builder b = RedMarchModels.StructVERIdentity.newBuilder();
        b.setName(name).setIDType(idType).setIDNumber(idNumber);
        return b.build();
    }

    /**
     * Prints only the ID type, leaving the name and ID number out of the text.
     */
    @Override
    public String toString() {
        return "StructVERIdentity{" +
                "iDType=" + idType +
                "}";
    }
}
