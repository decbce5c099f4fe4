<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Carrier mail support</title></head>
<body><h1>Carrier mail support</h1><p>Which models ring for carrier mail depends on the model and its mail app.</p></body></html>
