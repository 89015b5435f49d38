package popup

/**
 * Creates the PopupConfig used by this build.
 */
fun createPopupConfig(): PopupConfig {
    // Always returns QualityEnhancementPopupConfig, as a new instance on each call.
    return QualityEnhancementPopupConfig()
}
