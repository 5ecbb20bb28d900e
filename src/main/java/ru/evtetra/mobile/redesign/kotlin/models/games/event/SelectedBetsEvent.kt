package ru.evtetra.mobile.redesign.kotlin.models.games.event

import ru.evtetra.mobile.redesign.kotlin.models.games.SelectedBet
import ru.evtetra.mobile.redesign.utils.Helpers

/**
 * Класс хранения выбранной ставки.
 */
class SelectedBetsEvent
/**
 * Конструктор для создания объекта класса [SelectedBetsEvent].
 *
 * @param selectedBet        - данные по слою
 * @param limits             - возможные лимиты
 * @param individualMultiplier - Индивидуальный множитель
 * @param betNumber          - номер выбранной ставки
 * @param flag               - флаг отвечающий за то какие данные переданы
 * */
(
    /**
     * Параметр возвращает данные по слою.
     *
     * @return - данные по слою
     */
    val selectedBet: SelectedBet?,
    /**
     * Параметр возвращает данные по допустимым лимитам.
     *
     * @return - возможные лимиты
     */
    val limits: Array<IntArray>?,
    /**
     * Параметр возвращает данные по множителю для билета.
     *
     * @return - множитель
     */
    val individualMultiplier: Int?,
    /**
     * Параметр возвращает номер слоя данные которого используются.
     *
     * @return - номер слоя
     */
    betNumber: Int?,
    /**
     * Параметр возвращает флаг для идентификации кого сгенерировал данный объект.
     *
     * @return - флаг
     */
    val flag: Int) {

    /**
     * Параметр возвращает номер слоя данные которого используются.
     *
     * @return - номер слоя
     */
    val betNumber : Int? = betNumber

    /**
     * Метод возвращает результат валидации выбранных данных по слою на основе умного валидатора.
     *
     * @return - Значение true если данные корректны, в противном случае false
     */

     fun isValid(): Boolean {
        // The local copy lets the checks below smart-cast selectedBet without further null checks.
        val selectedBet = selectedBet

        // Order matters: isGameValid runs only with a non-null bet, non-empty selected numbers and
        // non-null limits. An empty selection is invalid without consulting it.
        return (selectedBet?.selectedNumbers != null && selectedBet.selectedNumbers!!.isNotEmpty() && limits != null
                && Helpers.isGameValid(selectedBet, limits))
    }
}
