/*
 * Russian words and phrases for on-screen counts, each given in three grammatical forms (for
 * example БИЛЕТ, БИЛЕТА, БИЛЕТОВ). toString(int) passes the number and the three forms to
 * PluralStrings.getStringForm, which picks the form to show.
 */
package ru.evtetra.mobile.stuff;

import ru.evtetra.mobile.utils.PluralStrings;

public enum PluralName {

    LEFT("ОСТАЛСЯ", "ОСТАЛОСЬ", "ОСТАЛОСЬ"),
    FIELD("ПОЛЕ", "ПОЛЯ", "ПОЛЕЙ"),
    COMBINATION("КОМБИНАЦИЯ", "КОМБИНАЦИИ", "КОМБИНАЦИЙ"),
    DRAW("ТИРАЖ", "ТИРАЖА", "ТИРАЖЕЙ"),
    DRAW_PREPOSITIONAL("ТИРАЖЕ", "ТИРАЖАХ", "ТИРАЖАХ"),
    TICKET("БИЛЕТ", "БИЛЕТА", "БИЛЕТОВ"),
    COUPON("КУПОН", "КУПОНА", "КУПОНОВ"),
    NUMBER("ЧИСЛО", "ЧИСЛА", "ЧИСЕЛ"),
    CHECKED_NUMBER("ОТМЕЧЕННЫЙ НОМЕР В КУПОНЕ", "ОТМЕЧЕННЫХ НОМЕРА В КУПОНЕ", "ОТМЕЧЕННЫХ НОМЕРОВ В КУПОНЕ"),
    /**
     * All three forms are identical, so the text does not change with the number.
     */
    CHECKED_NUMBER_EXTRA("ОТМЕЧЕНО ЧИСЕЛ НА ДОП.ПОЛЕ", "ОТМЕЧЕНО ЧИСЕЛ НА ДОП.ПОЛЕ", "ОТМЕЧЕНО ЧИСЕЛ НА ДОП.ПОЛЕ"),
    MULTIPLIER("МНОЖИТЕЛЬ", "МНОЖИТЕЛЬ", "МНОЖИТЕЛЬ"),
    FOLLOWING_PREPOSITIONAL("СЛЕДУЮЩЕМ", "СЛЕДУЮЩИХ", "СЛЕДУЮЩИХ"),
    /**
     * Lowercase entries, for use inside running text rather than in capitalised labels.
     */
    COMBINATION_SMALL("комбинация", "комбинации", "комбинаций"),
    BET("ставка", "ставки", "ставок");

    private final String one;
    private final String several;
    private final String many;

    PluralName(final String one, final String several, final String many) {
        this.one = one;
        this.several = several;
        this.many = many;
    }

    public String toString(final int val) {
        // The forms are passed in declaration order: one, several, many.
        return PluralStrings.getStringForm(val, one, several, many);
    }

}
