/*
 * Lists the Top3 play modes, each with a numeric code, the count of numbers it needs and a display
 * name, and maps codes back to modes. Top3Field uses isFilled and getMode, and overrides the code
 * for three-number modes that contain a repeated number.
 */
package ru.evtetra.mobile.objects.Top3Objects;

import java.io.Serializable;

public enum Top3Mode implements Serializable {

    /**
     * Arguments are the numeric mode code, how many numbers must be chosen for a field to count as
     * filled, and the display name.
     */
    AUTO(0, 0, "АВТО"), // авто
    EXACT1(1, 1, "Точно 1"),
    ANY2(2, 2, "Любые 2"),
    FIRST2(5, 2, "Первые 2 числа"),
    EXACT3(4, 3, "Точно 3"),
    ANY3(7, 3, "Любые 3"),
    EXACTANY3(11, 3, "Точно 3 + Любые 3"), // EXACT3 + ANY3
    LAST2(6, 2, "Последние 2 числа"),
    COMBO(9, 3, "Комбо") // 9, 10 - это комбо 6 и 3 вариантов соответтсвенно
    ;

    final private int mode;
    final private int selected;
    final private String name;

    Top3Mode (int mode, int selected, String name){
        this.mode = mode;
        this.selected = selected;
        this.name = name;
    }

    public int getMode(){
        return mode;
    }

    public int getSelected(){
        return selected;
    }

    public String getName(){
        return name;
    }

    /**
     * Reverses the mode codes and folds the paired variant codes 7/12, 8/11 and 9/10 back into one
     * mode each; 3 and any unknown code give null.
     */
    public static Top3Mode getByIndex(int index) {
        Top3Mode mode;
        switch (index) {
            case 0:
                mode = Top3Mode.AUTO;
                break;
            case 1:
                mode = Top3Mode.EXACT1;
                break;
            case 2:
                mode = Top3Mode.ANY2;
                break;
            case 4:
                mode = Top3Mode.EXACT3;
                break;
            case 5:
                mode = Top3Mode.FIRST2;
                break;
            case 6:
                mode = Top3Mode.LAST2;
                break;
            case 7:
            case 12:
                mode = Top3Mode.ANY3;
                break;
            case 8:
            case 11:
                mode = Top3Mode.EXACTANY3;
                break;
            case 9:
            case 10:
                mode = Top3Mode.COMBO;
                break;
            default:
                mode = null;
        }
        return mode;
    }

    /**
     * Counts entries that are 0 or more: with ANY2, {4,-1,-1} has one chosen and is not filled,
     * while {4,6,-1} is filled. AUTO needs none, so it always counts as filled.
     */
    public boolean isFilled(int[] combo) {
        int sum = 0;
        for (int value : combo) {
            if (value >= 0) sum += 1;
        }
        return sum >= getSelected();
    }
}
