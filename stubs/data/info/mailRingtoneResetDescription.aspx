<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Mail ringtone: resetting</title></head>
<body><h1>Mail ringtone: resetting</h1><p>To go back to the mail app's own sound, clear the mail ringtone in the settings screen.</p></body></html>
