package ru.evtetra.mobile.objects;

/**
 * Интерфейс для объектов, имеющих маркер, заголовок, сумму и комбинацию
 */
public interface Checkable {
    String getMarker();
    String getTitle();
    int getPrice();
    /**
     * BaseCoupon returns an empty array here rather than null.
     */
    int[] getCombination();
}
