package info.myapp.allemailaccess.presentation.home.ui
