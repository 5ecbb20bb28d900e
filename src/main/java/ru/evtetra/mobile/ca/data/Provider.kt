package ru.evtetra.mobile.ca.data

import android.net.Uri
import android.support.annotation.StringRes

object Provider {

    object Platform {
        /**
         * Callers depend on this interface rather than on Android resource classes.
         */
        interface ResourceManager {
            /**
             * Получить ссылку на локальный/системный ресурс по пути к файлу
             * @return ссылка на ресурс
             */
            fun getUri(filePath: String): Uri

            /**
             * Получить строку из системных ресурсов по её идентификатору
             * @return строковое значение
             */
            fun getString(@StringRes id: Int): String
        }
    }
}
