/*
 * Thin wrappers, each exposing one TemplateStore operation as an invokable object;
 * AddTemplateUseCase discards the id that add returns, so its callers do not learn a new
 * template's id.
 */
package info.myapp.allemailaccess.templates.data

import kotlinx.coroutines.flow.Flow

class GetTemplatesUseCase(private val store: TemplateStore) {
    operator fun invoke(): Flow<List<Template>> = store.templates
}

class AddTemplateUseCase(private val store: TemplateStore) {
    operator fun invoke(template: Template) {
        store.add(template)
    }
}

class UpdateTemplateUseCase(private val store: TemplateStore) {
    operator fun invoke(template: Template) = store.update(template)
}

class DeleteTemplateUseCase(private val store: TemplateStore) {
    operator fun invoke(id: Int) = store.delete(id)
}
