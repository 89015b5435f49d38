package converter

/**
 * Listed in TempNoteDataBase's @TypeConverters. The tempNote columns convert through
 * DBDateConverter, so it declares none.
 */
class TempNoteConverter
