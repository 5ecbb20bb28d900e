package ru.evtetra.mobile.redesign.kotlin.models.games.event

import android.view.animation.Animation

/**
 * Instances are created only through of(). It holds a live Animation and, unlike
 * SelectedMultiplierEvent, does not implement Serializable.
 */
class SelectedRandomEvent private constructor(gameName: String, flag: Int, animation: Animation) {
    /**
     * Параметр возвращает название игры для которой требуется кнопка генерации.
     *
     * @return - название игры
     */
    var gameName: String = gameName


    /**
     * Параметр возвращает id ресурса на основе которого происходит обработка данного события.
     *
     * @return - id ресурса
     */
    var flag = flag


    /**
     * Параметр возвращает анимацию шаров для кнопки генерации.
     *
     * @return - анимация шаров для кнопки генерации
     */
    var animation: Animation = animation

    companion object {

        /**
         * Метод используется для создания объекта класса [SelectedRandomEvent].
         *
         * @param gameName  - имя игры
         * @param flag      - id ресурса на основе которого происходит обработка данного события
         * @param animation - анимация шаров для кнопки генерации
         * @return - объект класса [SelectedRandomEvent]
         */

        fun of(gameName: String, flag: Int, animation: Animation): SelectedRandomEvent {
            // Factory matching SelectedGameEvent.of. All three arguments are non-null.
            return SelectedRandomEvent(gameName, flag, animation)
        }
    }
}
