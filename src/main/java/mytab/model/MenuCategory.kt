package mytab.model

/**
 * Categories under which menu entries are grouped; ConfigMenu always uses Account.
 */
enum class MenuCategory {
    Account,
    Membership,
    Category,
    Device,
    Dictionary,
    Interest,
    Notification,
    RecognitionLanguage,
    LowData,
    ServiceImprovementTerms,
    Invitation,
    Notice,
    CustomerService,
    Opinion,
    AppInfo,
    Space,
    OnDevice
}
