/*
 * Registers Koin factories for the app's screen ViewModels, so screens can obtain them through
 * Koin instead of building them by hand. Each get() is resolved by the constructor parameter's
 * type when the ViewModel is first requested. A type with no definition in any loaded module
 * therefore fails at that moment, not at startup. This module must be loaded in startKoin together
 * with the modules that provide those dependencies.
 */
package info.myapp.allemailaccess.di

import info.myapp.allemailaccess.attachments.AttachmentsViewModel
import info.myapp.allemailaccess.calendar.alarmManager.EventsAlarmReceiverViewModel
import info.myapp.allemailaccess.calendar.ui.viewModel.CalendarDayEventViewModel
import info.myapp.allemailaccess.calendar.ui.viewModel.CalendarPagerViewModel
import info.myapp.allemailaccess.calendar.ui.viewModel.CalendarViewModel
import info.myapp.allemailaccess.calendar.ui.viewModel.EditCalendarViewModel
import info.myapp.allemailaccess.presentation.editproviders.viewmodel.EditModeViewModel
import info.myapp.allemailaccess.presentation.home.viewmodel.HomeViewModel
import info.myapp.allemailaccess.presentation.main.viewmodel.MainViewModel
import info.myapp.allemailaccess.presentation.optin.OptInViewModel
import info.myapp.allemailaccess.presentation.splash.viewmodel.SplashViewModel
import info.myapp.allemailaccess.reminder.screens.ReminderViewModel
import info.myapp.allemailaccess.reminder.screens.add_reminder.AddReminderViewModel
import info.myapp.allemailaccess.reminder.screens.select_email.SelectEmailViewModel
import info.myapp.allemailaccess.templates.ui.TemplateViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val viewModelModule = module {
    viewModel { OptInViewModel(get()) }
    viewModel { ReminderViewModel(get(), get()) }
    viewModel { SelectEmailViewModel(get()) }
    // With no constructor arguments, these entries need no other definitions.
    viewModel { CalendarViewModel() }
    viewModel { EditCalendarViewModel(get(), get(), get(), get()) }
    viewModel { HomeViewModel(get()) }
    viewModel { TemplateViewModel(get(), get(), get(), get(), get()) }

    viewModel { AttachmentsViewModel(get(), get(), get()) }
    viewModel { SplashViewModel() }
    // All nine arguments are matched by type alone, so two parameters of one type both get the
    // same unqualified definition.
    viewModel { AddReminderViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    viewModel {
        CalendarPagerViewModel(get(), get())
    }
    viewModel {
        CalendarDayEventViewModel(get(), get())
    }
    viewModel {
        MainViewModel(get(), get(), get(), get(), get())
    }
    viewModel {
        EditModeViewModel(get(), get())
    }
    // androidContext() only works when startKoin was given an Android context, and throws
    // otherwise.
    viewModel<EventsAlarmReceiverViewModel> {
        EventsAlarmReceiverViewModel(get(), get(), androidContext())
    }
}
