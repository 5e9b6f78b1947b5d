package com.pridefen.player.ui

import androidx.appcompat.app.AppCompatActivity

class TrailerWebActivity : AppCompatActivity()
