package info.myapp.allemailaccess.templates.data

/** A stored email template; id 0 means not stored yet (the store gives it one). */
data class Template(
    val id: Int = 0,
    val title: String,
    val content: String,
    val icon: TemplateIcon = TemplateIcon.DEFAULT
)

enum class TemplateIcon { SICK_NOTICE, OUT_OFF_OFFICE, DEFAULT }
