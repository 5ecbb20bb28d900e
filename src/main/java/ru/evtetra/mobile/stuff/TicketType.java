/*
 * Lists the ticket receipt categories. Each has a Russian display label returned by toString, a
 * filter name and a short code. getIndexByCode turns a code back into the constant's position in
 * declaration order.
 */
package ru.evtetra.mobile.stuff;

/**
 * Тип лотерейных билетов
 */
public enum TicketType {
    WAITING("Ждут розыгрыша", "waiting", "RWA"),
    WON("Выигрышные", "winners", "RWO"),
    GIFTED("Я подарил", "gifts", "RG"),
    ARCHIVE("Архив", "archive", "RAR"),
    All("Все квитанции", "all", "RA");

    public static final int INVALID_INDEX = -1;

    private final String name;
    private final String filter;
    private final String code;

    TicketType(String name, String filterName, String code) {
        this.name = name;
        this.filter = filterName;
        this.code = code;
    }

    public String getFilter() {
        return filter;
    }

    public String getCode() {
        return code;
    }

    public String toString() {
        return name;
    }

    /**
     * Scans every constant and returns the ordinal of the first whose code equals the argument.
     * For example, "RG" gives 2. An unknown or null code gives INVALID_INDEX. Reordering the
     * constants changes the indices this returns.
     */
    public static int getIndexByCode(String code) {
        for(TicketType types : TicketType.values()) {
            if (types.code.equals(code))
                return types.ordinal();
        }
        return INVALID_INDEX;
    }
}
