package com.linecorp.linesdk
