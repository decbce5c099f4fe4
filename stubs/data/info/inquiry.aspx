<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Inquiry</title></head>
<body><h1>Inquiry</h1><p>Send a question or a bug report through the app's report mail.</p></body></html>
