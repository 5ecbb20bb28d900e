package ru.evtetra.mobile.redesign.kotlin.models.user

import ru.evtetra.mobile.R

/**
 * Enum класс уровня идентификации пользователя
 */
enum class IdentificationLevel(val description: Int?) {
    NOT_IDENTIFIED(R.string.not_identified),
    PARTIALLY_IDENTIFIED(R.string.partly_identified),
    FULLY_IDENTIFIED(R.string.fully_identified);

    companion object {
        /**
         * Метод для получения enum типовых уровней идентификации пользователя по строковому идентификатору
         * @param id id уровня идентификации
         * @return enum элемент соответствующего типа или null в случае его отсутствия
         */
        fun getLevelById(id: String?): IdentificationLevel? {
            // A null id counts as level 0 and gives NOT_IDENTIFIED. A non-numeric id throws
            // NumberFormatException instead of returning null.
            val identificationLevel = if (id == null) 0 else Integer.parseInt(id)

            // Only the exact codes 0, 5 and 10 map to a level.
            return when (identificationLevel) {
                0 -> NOT_IDENTIFIED
                5 -> PARTIALLY_IDENTIFIED
                10 -> FULLY_IDENTIFIED
                else -> null
            }
        }
    }
}
