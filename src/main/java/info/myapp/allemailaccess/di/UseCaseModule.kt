/*
 * The data layer and use cases that the view models, receivers and screens inject: the Room
 * database with its DAOs, the repositories, the template store, the attachment folder, location
 * and Places access, and the consent (CMP) and Remote Config use cases.
 */
package info.myapp.allemailaccess.di

import android.app.Activity
import androidx.room.Room
import info.myapp.allemailaccess.attachments.AttachmentManager
import info.myapp.allemailaccess.attachments.DeleteAttachmentUseCase
import info.myapp.allemailaccess.attachments.GetAttachmentsUseCase
import info.myapp.allemailaccess.attachments.IAttachmentManager
import info.myapp.allemailaccess.attachments.RenameAttachmentUseCase
import info.myapp.allemailaccess.calendar.DateHelper
import info.myapp.allemailaccess.calendar.data.repos.EventRepository
import info.myapp.allemailaccess.calendar.data.repos.IEventRepository
import info.myapp.allemailaccess.calendar.data.useCases.DeleteEventUseCase
import info.myapp.allemailaccess.calendar.data.useCases.EditEventUseCase
import info.myapp.allemailaccess.calendar.data.useCases.GetEventByIdUseCase
import info.myapp.allemailaccess.calendar.data.useCases.GetEventsFromDateUseCase
import info.myapp.allemailaccess.calendar.data.useCases.GetEventsUseCase
import info.myapp.allemailaccess.calendar.data.useCases.NewEventUseCase
import info.myapp.allemailaccess.domain.repositories.cmp.usecases.IsConsentRequiredUseCase
import info.myapp.allemailaccess.domain.repositories.cmp.usecases.IsUserInCMPCountry
import info.myapp.allemailaccess.domain.repositories.remoteconfig.usecases.FetchRemoteConfigDataUseCase
import info.myapp.allemailaccess.domain.repositories.remoteconfig.usecases.GetLegalUrlsUseCase
import info.myapp.allemailaccess.presentation.base.cmp.CMPManager
import info.myapp.allemailaccess.presentation.base.cmp.usecases.PrepareMainScreenForCmpState
import info.myapp.allemailaccess.presentation.base.cmp.usecases.ShouldAllowPersonalisedAdsUseCase
import info.myapp.allemailaccess.reminder.data.local.RemindersDatabase
import info.myapp.allemailaccess.reminder.data.local.RemindersRepositoryImpl
import info.myapp.allemailaccess.reminder.data.remote.LocationManagerImpl
import info.myapp.allemailaccess.reminder.data.remote.PlacesClient
import info.myapp.allemailaccess.reminder.domain.usecases.AddReminderUseCase
import info.myapp.allemailaccess.reminder.domain.usecases.AutoCompleteUseCase
import info.myapp.allemailaccess.reminder.domain.usecases.DeleteReminderUseCase
import info.myapp.allemailaccess.reminder.domain.usecases.GetAllRemindersUseCase
import info.myapp.allemailaccess.reminder.domain.usecases.GetLocationAddressUseCase
import info.myapp.allemailaccess.reminder.domain.usecases.GetLocationUseCase
import info.myapp.allemailaccess.reminder.domain.usecases.GetReminderUseCase
import info.myapp.allemailaccess.reminder.domain.usecases.GetSelectedProvidersUseCase
import info.myapp.allemailaccess.reminder.domain.usecases.SearchPlacesUseCase
import info.myapp.allemailaccess.templates.data.AddTemplateUseCase
import info.myapp.allemailaccess.templates.data.DeleteTemplateUseCase
import info.myapp.allemailaccess.templates.data.GetTemplatesUseCase
import info.myapp.allemailaccess.templates.data.TemplateStore
import info.myapp.allemailaccess.templates.data.UpdateTemplateUseCase
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * Everything here is a single: Koin creates each one on first request and hands that same instance
 * to every later get in the container.
 */
val dataModule = module {
    single {
        // With fallbackToDestructiveMigration(true), a schema version change that has no matching
        // migration makes Room drop and recreate the tables instead of failing, so stored
        // reminders and events are lost; true also drops tables Room does not know about.
        Room.databaseBuilder(androidContext(), RemindersDatabase::class.java, RemindersDatabase.DATABASE_NAME)
            .fallbackToDestructiveMigration(true)
            .build()
    }
    // Both DAOs come from the one database single, so they work on the same database instance.
    single { get<RemindersDatabase>().reminderDao() }
    single { get<RemindersDatabase>().eventsDao() }
    // Registered under its concrete class, so consumers must ask for RemindersRepositoryImpl;
    // get() supplies the constructor argument by its type from the registrations above.
    single { RemindersRepositoryImpl(get()) }
    // Bound only as IEventRepository, so asking for EventRepository by its own class finds
    // nothing.
    single<IEventRepository> { EventRepository(get()) }
    // These take the application context from androidContext, never an Activity, so they can live
    // as long as the container.
    single { TemplateStore(androidContext()) }
    single<IAttachmentManager> { AttachmentManager(androidContext()) }
    single { LocationManagerImpl(androidContext()) }
    // The base URL is worked out once from the context, when the client is first requested, and
    // kept for its lifetime.
    single { PlacesClient(PlacesClient.baseUrl(androidContext())) }
    single { DateHelper(androidContext()) }
}

/**
 * Factories build a new use case on every injection; any state they share reaches them only
 * through the singles they receive.
 */
val useCaseModule = module {
    // Two get() calls fill two constructor arguments, each resolved by its declared type.
    factory { AddReminderUseCase(get(), get()) }
    factory { GetReminderUseCase(get()) }
    factory { DeleteReminderUseCase(get(), get()) }
    factory { GetAllRemindersUseCase(get()) }
    factory { AutoCompleteUseCase(get()) }
    factory { SearchPlacesUseCase(get()) }
    factory { GetLocationUseCase(get()) }
    factory { GetLocationAddressUseCase(get()) }
    // Built from the context alone, not from other registrations.
    factory { GetSelectedProvidersUseCase(androidContext()) }

    factory { GetEventsUseCase(get()) }
    factory { GetEventsFromDateUseCase(get()) }
    factory { GetEventByIdUseCase(get()) }
    // Receives the event repository plus the application context.
    factory { NewEventUseCase(get(), androidContext()) }
    factory { EditEventUseCase(get()) }
    factory { DeleteEventUseCase(get()) }

    factory { GetTemplatesUseCase(get()) }
    factory { AddTemplateUseCase(get()) }
    factory { UpdateTemplateUseCase(get()) }
    factory { DeleteTemplateUseCase(get()) }

    factory { GetAttachmentsUseCase(get()) }
    factory { RenameAttachmentUseCase(get()) }
    factory { DeleteAttachmentUseCase(get()) }

    // The one single in this module: every consumer gets the same IsConsentRequiredUseCase, unlike
    // the factories around it.
    single { IsConsentRequiredUseCase(androidContext()) }
    factory { IsUserInCMPCountry(androidContext()) }
    factory { PrepareMainScreenForCmpState(get()) }
    factory { ShouldAllowPersonalisedAdsUseCase(androidContext()) }
    // A factory with a parameter: callers must pass the Activity, for example get<CMPManager> {
    // parametersOf(activity) }; resolving without it fails, and get() fills in the second
    // argument.
    factory { (activity: Activity) -> CMPManager(activity, get()) }
    factory { FetchRemoteConfigDataUseCase(androidContext()) }
    // Takes no dependencies.
    factory { GetLegalUrlsUseCase() }
}
