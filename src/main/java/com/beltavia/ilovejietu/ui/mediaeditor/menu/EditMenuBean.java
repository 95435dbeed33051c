package com.beltavia.ilovejietu.ui.mediaeditor.menu;

/**
 * An editing menu entry: its Chinese label and the name of its drawable.
 */
public class EditMenuBean {
    private final String cnName;
    private final String drawableName;

    public EditMenuBean(String cnName, String drawableName) {
        this.cnName = cnName;
        this.drawableName = drawableName;
    }

    public String getCnName() {
        return cnName;
    }

    public String getDrawableName() {
        return drawableName;
    }
}
