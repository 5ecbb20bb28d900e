package app.platform

// CTA-действие: текст кнопки, ссылка и id действия.
data class CtaAction(val text: String, val url: String, val actionId: String)
