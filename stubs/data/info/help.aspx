<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Help</title></head>
<body><h1>Help</h1><p>Pick a song, then choose whom it rings for: calls, mail, SMS, Gmail, app notices, a person or a group.</p></body></html>
