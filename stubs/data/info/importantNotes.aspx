<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Important notes</title></head>
<body><h1>Important notes</h1><p>Songs set as ringtones stay on this phone; removing the app removes its settings.</p></body></html>
