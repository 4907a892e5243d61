/*
 * Plain holder of a label, an integer code and a name, with getters and setters.
 */
package app.model;

public class MetaInfo {

    public String label;
    public int code;
    public String name;

    public String getLabel() {
        return label;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
