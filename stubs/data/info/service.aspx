<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Services</title></head>
<body><h1>Services</h1><p>Song downloads and ringtone news for this app.</p></body></html>
