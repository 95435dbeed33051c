package com.beltavia.ilovejietu.ui.common.bean

/**
 * The app's version record kept by VerionHelp; nothing reads a field of it yet.
 */
class VersonBean
