<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>SMS ringtone: resetting</title></head>
<body><h1>SMS ringtone: resetting</h1><p>To go back to the messaging app's own sound, clear the SMS ringtone in the settings screen.</p></body></html>
