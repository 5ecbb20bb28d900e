package app.platform

// Рекламный идентификатор (если получен) и статус попытки его получить.
data class AdvertisingIdResult(val id: String?, val status: String)
