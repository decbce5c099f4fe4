<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Ringtone error</title></head>
<body><h1>Ringtone error</h1><p>The ringtone could not be played. The app's error report mail carries the details.</p></body></html>
