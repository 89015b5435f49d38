package converter

/**
 * Listed in NoteDataBase's @TypeConverters. No column of note.db needs a conversion from it, so it
 * declares none.
 */
class MemberConverter
