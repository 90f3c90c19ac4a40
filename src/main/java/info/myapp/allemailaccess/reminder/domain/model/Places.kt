package info.myapp.allemailaccess.reminder.domain.model

/** Answer of the Places autocomplete web service. */
data class AutoComplete(val predictions: List<Prediction>?)

data class Prediction(val description: String?)

/** Answer of the Places "find place from text" web service. */
data class FindPlaceResponse(val candidates: List<PlaceCandidate>?)

data class PlaceCandidate(val geometry: PlaceGeometry?)

data class PlaceGeometry(val location: PlaceLocation?)

data class PlaceLocation(val lat: Double, val lng: Double)
