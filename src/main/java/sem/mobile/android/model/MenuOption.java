/*
 * Menu entry identified by its code: equals and hashCode use only code. Two options with the same
 * code and different names therefore count as one in sets or list lookups, and the selected flag
 * never affects equality.
 */
package sem.mobile.android.model;

/**
 * A menu entry. It starts selected; two options are equal when their codes are. toString gives
 * the name the list rows show.
 */
public class MenuOption {

    private Integer code;
    private String name;
    private Boolean selected = true;

    public MenuOption(Integer code, String name) {
        this.code = code;
        this.name = name;
    }

    public Integer getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MenuOption && code.equals(((MenuOption) o).code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
