package ru.evtetra.mobile.redesign.kotlin.models.games.event

/**
 * Класс хранения данных по слою для валидации.
 */
class SelectedValidatorEvent
/**
 * Конструктор для создания объекта класса [SelectedValidatorEvent].
 *
 * @param selectedSizes      - количество выбранных чисел
 * @param limits             - лимиты игры
 * @param individualMultiplier - Индивидуальный множитель
 */
(
    /**
     * Параметр возвращает данные о количестве выбранных чисел на слое.
     *
     * @return - Количество выбранных чисел
     */
    val selectedSizes: IntArray,
    /**
     * Параметр возвращает данные по допустимым лимитам.
     *
     * @return - возможные лимиты
     */
    val limits: Array<IntArray>,
    /**
     * Параметр возвращает данные по множителю для билета.
     *
     * @return - множитель
     */
    val individualMultiplier: Int)
