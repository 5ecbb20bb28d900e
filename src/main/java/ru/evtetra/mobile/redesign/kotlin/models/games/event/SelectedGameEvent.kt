package ru.evtetra.mobile.redesign.kotlin.models.games.event

import android.text.TextUtils

/**
 * Класс хранения выбранного варианта игры.
 */
class SelectedGameEvent<T> private constructor(gameName: String, data: T?, isCached: Boolean) {
    /**
     * Параметр возвращает название игры которая является внешним ключом класса [SelectedGameEvent].
     *
     * @return - название игры
     */
    var gameName: String = gameName

    /**
     * Параметр возвращает игровые данные.
     *
     * @return - игровые данные
     */
    var data: T? = data

    /**
     * Параметр указывает хранятся ли игровые данные в кэше.
     *
     * @return - Значение true если данные в кэше, в противном случае false
     */
    var isCached = isCached

    /**
     * Метод проверяет что данные действительно одного происхождения.
     *
     * @param event - объект для проверки
     * @return - Значение true если данные с одной и той же игры, в противном случае false
     */

    fun sameOrigin(event: SelectedGameEvent<*>?): Boolean {
        // An event with an empty name never matches, even if this event's name is also empty.
        return (event != null && !TextUtils.isEmpty(event.gameName)
                && event.gameName == gameName)
    }

    /**
     * Метод проверяет что данные действительно одного происхождения.
     *
     * @param gameName - название игры
     * @return - Значение true если данные с одной и той же игры, в противном случае false
     */
    fun sameOrigin(gameName: String): Boolean {
        // An empty name never matches, even when this event's own name is empty.
        return !TextUtils.isEmpty(gameName) && gameName == this.gameName
    }

    companion object {

        /**
         * Метод используется для создания объекта класса [SelectedGameEvent].
         *
         * @param <T>      - тип игровых данных
         * @param gameName - имя игры
         * @param data     - игровые данные
         * @param isCached - флаг кэширования
         * @return - объект класса [SelectedGameEvent]
         */

        fun <T> of(gameName: String, data: T?, isCached: Boolean): SelectedGameEvent<T> {
            // This is the only way to create an instance, because the constructor is private.
            return SelectedGameEvent(gameName, data, isCached)
        }

        /**
         * Метод валидации игровых данных.
         *
         * @param event - игровые данные
         * @return - Значение true если данные корректны, в противном случае false
         */
        fun isValid(event: SelectedGameEvent<*>?): Boolean {
            // Valid means a non-empty name and non-null data. isCached does not affect the result.
            return (event != null && !TextUtils.isEmpty(event.gameName)
                    && event.data != null)
        }
    }
}
