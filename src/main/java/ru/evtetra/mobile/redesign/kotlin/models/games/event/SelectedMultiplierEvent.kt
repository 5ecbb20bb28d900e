package ru.evtetra.mobile.redesign.kotlin.models.games.event

import java.io.Serializable

/**
 * Класс хранения выбранного множителя для игры.
 */
class SelectedMultiplierEvent
/**
 * Конструктор для создания объекта класса [SelectedMultiplierEvent].
 *
 * @param limits     - возможные лимиты ставки
 * @param multiplier - множитель для ставки
 * @param flag       - флаг отвечающий за источник сгенеренного события класса [SelectedMultiplierEvent]
 */
(
    /**
     * Параметр возвращает данные по допустимым лимитам.
     *
     * @return - возможные лимиты
     */
    var limits: Array<IntArray>?,
    /**
     * Параметр возвращает данные по множителю для билета.
     *
     * @return - множитель
     */
    var multiplier: Int?,
    /**
     * Параметр возвращает данные по флагу.
     *
     * @return - флаг
     */
    var flag: Int) : Serializable {

    companion object {

        /**
         * Keeps a fixed serial version so stored instances stay readable. Change it only to
         * deliberately break compatibility.
         */
        @Suppress("unused")
        private const val serialVersionUID = 1276763711811671117L

        /**
         * Simple class name, computed once when the companion object is initialised.
         */
        val TAG: String = SelectedMultiplierEvent::class.java.simpleName
    }
}
