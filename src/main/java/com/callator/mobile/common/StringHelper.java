package com.callator.mobile.common;

import com.callator.mobile.configuration.ConfigurationStore;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Class to help perform very common string operations.
 * 
 */

public class StringHelper
{
   /** Empty string constant. */
   public final static String EMPTY = "";

   /**
    * Every mangled result starts with this prefix, including the results for null input and for
    * errors.
    */
   private static final String MANGLE_PREFIX = "m:";
   private static final String SHA256_ALGORITHM = "SHA-256";
   private static final String ERROR_MARKER = "err";

   /**
    * Split a string into parts using a delimiter.
    * 
    * @param input
    *            String to split
    * @param delimiter
    *            Delimiter
    * @param maxTokens
    *            Maximum tokens (no limit if <code>maxTokens</code> is less than zero)
    * @return Tokens not containing the delimiters
    */
   public static String[] split( final String input, final String delimiter, int maxTokens )
   {
      // Limit on delimiter matches. When maxTokens is greater than 0, at most maxTokens - 1 splits
      // are made. When it is 0 or negative there is no limit. For example, split("a,b,c", ",", 2)
      // gives {"a", "b,c"}.
      int tokensRequested = Integer.MAX_VALUE;
      boolean retainTrailingEmptyStrings;

      // A null or empty delimiter returns the input unsplit, even when the input is null; the
      // result is then a one-element array holding null.
      if( ( delimiter == null ) || ( delimiter.length() == 0 ) )
      {
         return new String[] { input };
      }

      // Null input with a usable delimiter gives an empty array.
      if( input == null )
      {
         return new String[] {};
      }

      if( maxTokens >= 0 )
      {
         retainTrailingEmptyStrings = false;
         if( maxTokens > 0 )
         {
            tokensRequested = maxTokens - 1;
         }
         else
         {
            retainTrailingEmptyStrings = true;
         }
      }
      else
      {
         retainTrailingEmptyStrings = false;
         tokensRequested = Integer.MAX_VALUE;
      }

      final StringBuffer buffer = new StringBuffer();
      final Vector< String > aggregatedTokens = new Vector< String >();
      final char[] chars = input.toCharArray();

      boolean checkForDelimiter = false;
      boolean lastMatchWasDelimiter = false;
      int tokenCount = 0;

      for( int i = 0; i < chars.length; i++ )
      {
         // Once the limit is reached matching stops, so the rest of the input, delimiters
         // included, goes into the final token.
         checkForDelimiter = ( i + delimiter.length() <= chars.length ) && ( tokenCount < tokensRequested );

         if( checkForDelimiter )
         {
            final String subString = new String( chars, i, delimiter.length() );
            if( subString.equals( delimiter ) )
            {
               // Empty tokens between adjacent delimiters are kept, so "a,,b" gives {"a", "",
               // "b"}.
               aggregatedTokens.addElement( buffer.toString() );
               buffer.setLength( 0 );
               tokenCount += 1;
               // Skips the remaining delimiter characters; the loop's i++ covers the last one.
               i += delimiter.length() - 1;
               lastMatchWasDelimiter = true;

               continue;
            }
         }

         lastMatchWasDelimiter = false;
         buffer.append( chars[ i ] );
      }

      // Add last the rest of the string (if there is a rest or if the last
      // match was a delimiter and empty strings should be included)
      if( ( buffer.length() > 0 ) || ( ( lastMatchWasDelimiter != false ) && ( retainTrailingEmptyStrings != true ) ) )
      {
         aggregatedTokens.addElement( buffer.toString() );
      }

      final int arrayLength = aggregatedTokens.size();
      final String[] tokenArray = new String[ arrayLength ];

      for( int i = 0; i < arrayLength; ++i )
      {
         tokenArray[ i ] = aggregatedTokens.elementAt( i );
      }

      return tokenArray;
   }

   /**
    * Check if a string is <code>null</code> or empty or
    * consists only of whitespace characters (including UNICODE-specific whitespace).
    * @param string Input string
    * @return <code>true</code> if a string is <code>null</code> or empty or
    * consists only of whitespace characters (including UNICODE-specific whitespace).
    */
   public static boolean isBlank(final String string) {
      if (string != null) {
         final int length = string.length();

         if (length != 0) {
            for (int i = 0; i < length; i++) {
               if (!Character.isWhitespace(string.charAt(i))) {
                  return false;
               }
            }
         }
      }
      return true;
   }

   /**
    * This method will check whether a given string only contains digits or not.
    * 
    * @param input
    *            Input string
    * @return <code>true</code> if all the characters are digits, <code>false</code> otherwise.
    */
   public static boolean isAllDigits( final String input )
   {
      // The input must be non-null: countDigits returns 0 for null, but input.length() then
      // throws. An empty string counts as all digits.
      return ( ( StringHelper.countDigits( input ) ) == ( input.length() ) );
   }

   /**
    * Returns "m:" followed by the encoded SHA-256 hash of the salt and the string. The salt comes
    * from the tracking.mangling.salt property; when it is absent, the input is returned unchanged,
    * null included.
    */
   public static String mangleForTracking( final String string )
   {
      final String saltString = ConfigurationStore.getInstance().getProperty( "tracking.mangling.salt" );
      if( saltString == null )
      {
         // Mangling is disabled
         return string;
      }
      
      // Null input maps to the bare prefix rather than to a hash.
      if( string == null )
      {
         return MANGLE_PREFIX;
      }

      try
      {
         final MessageDigest sha256Digest = MessageDigest.getInstance( SHA256_ALGORITHM );
         // The salt is hashed before the string. Swapping the order changes every output, so
         // earlier mangled values would no longer match.
         sha256Digest.update( saltString.getBytes( "UTF-8" ) );
         sha256Digest.update( string.getBytes( "UTF-8" ) );

         final byte[] hash = sha256Digest.digest();         
         final byte[] truncatedBase64Hash = com.callator.mobile.utils.Base64Codec.encode( hash );

         return MANGLE_PREFIX + new String( truncatedBase64Hash, "UTF-8" );
      }
      catch( final NoSuchAlgorithmException ex )
      {
         return MANGLE_PREFIX + ERROR_MARKER;
      }
      catch( final UnsupportedEncodingException ex )
      {
         return MANGLE_PREFIX + ERROR_MARKER;
      }
   }

   /**
    * Parse an UTC timestamp in the format <code>yyyy-MM-ddTHH:mm:ss.SSSZ</code>.
    * @param timestamp Timestamp string
    * @return Parsed timestamp in UTC
    */
   public static Calendar parseUtcTimestamp(final String timestamp) {
      // The input must have exactly the documented shape. A missing part, such as no 'T' or no
      // fraction, throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
      // NumberFormatException.
      final Calendar utcCalnedar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
      final String[] dateParts = StringHelper.split(timestamp, "T", -1);
      final String[] timeParts = StringHelper.split(dateParts[1], ":", -1);

      final String[] yearMonthDayParts = StringHelper.split(dateParts[0], "-", -1);
      utcCalnedar.set(Calendar.YEAR, Integer.parseInt(yearMonthDayParts[0]));
      // Calendar months are 0-based, so "03" becomes 2.
      utcCalnedar.set(Calendar.MONTH, Integer.parseInt(yearMonthDayParts[1]) - 1);
      utcCalnedar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(yearMonthDayParts[2]));

      utcCalnedar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeParts[0]));
      utcCalnedar.set(Calendar.MINUTE, Integer.parseInt(timeParts[1]));

      final String[] secondsMillisZulu = StringHelper.split(timeParts[2], ".", -1);

      // Strips the trailing Z. The millis text is parsed as an integer, so "5" and "005" both mean
      // 5 ms, not 500.
      final String[] millisZulu = StringHelper.split(secondsMillisZulu[1], "Z", -1);

      utcCalnedar.set(Calendar.SECOND, Integer.parseInt(secondsMillisZulu[0]));
      utcCalnedar.set(Calendar.MILLISECOND, Integer.parseInt(millisZulu[0]));

      return utcCalnedar;
   }

   /**
    * Format a timestamp given as <code>Calendar</code> to a string.
    * 
    * @param timestamp Timestamp to format
    * @return Formatted timestamp
    */
   public static String formatTimestamp(final Calendar timestamp) {
      return DateUtils.formatIsoUtc(timestamp.getTime());
   }

   /**
    * Replace all occurrences of pattern string with replacer string and creates a new modified String.
    * 
    * @param source
    *         The original String
    * @param pattern
    *         The pattern String
    * @param replacer
    *         The replacer String
    * @return modified String
    */
   public static String replaceAll( final String source, final String pattern, final String replacer )
   {
      // Always case-sensitive, and there are no null checks: source, pattern and replacer must be
      // non-null.
      final StringBuffer buffer = new StringBuffer();

      int start = 0;
      int end = source.indexOf( pattern );
      int patternLength = pattern.length();

      while( end != -1 )
      {
         buffer.append( source.substring( start, end ) ).append( replacer );
         // Scanning resumes after each match, so inserted text is never rescanned and matches
         // don't overlap. For example, replacing "aa" with "X" in "aaa" gives "Xa".
         start = end + patternLength;
         end = source.indexOf( pattern, start );
      }

      buffer.append( source.substring( start, source.length() ) );
      return buffer.toString();
   }

   /**
    * Replace all occurrences of a String within a string with another string.
    * 
    * @param inString
    *            String to examine
    * @param oldPattern
    *            String to replace
    * @param newPattern
    *            String to insert - it can be the same as <code>oldPattern</code>
    * @param caseSensitive
    *            <code>true</code> if string operations are case-sensitive, <code>false</code> otherwise
    * @return A String with occurrences of old substring replaced by the new string
    */
   public static String replace( String inString, final String oldPattern, final String newPattern,
         final boolean caseSensitive )
   {
      if( ( inString == null ) || ( oldPattern == null ) || ( newPattern == null ) )
      {
         return inString;
      }

      if( oldPattern.length() == 0 )
      {
         return inString;
      }

      // Patterns that are equal, ignoring case when caseSensitive is false, return the input
      // unchanged. So a case-only change such as "a" to "A" does nothing in case-insensitive mode.
      if( caseSensitive )
      {
         if( oldPattern.equals( newPattern ) )
         {
            // Nothing to replace
            return inString;
         }
      }
      else
      {
         if( oldPattern.equalsIgnoreCase( newPattern ) )
         {
            // Nothing to replace
            return inString;
         }
      }

      final int patternLength = oldPattern.length();
      final int replacementLength = newPattern.length();

      // In case-insensitive mode a lowercased copy is searched, but the splice goes into inString,
      // so text outside the matches keeps its case.
      int index = caseSensitive ? inString.indexOf( oldPattern ) : inString.toLowerCase().indexOf(
            oldPattern.toLowerCase() );
      while( index != -1 )
      {
         // Use exact capitalisation
         inString = inString.substring( 0, index ) + newPattern + inString.substring( index + patternLength );
         // The search resumes after the inserted text, so a newPattern that contains oldPattern is
         // not replaced again.
         index = caseSensitive ? inString.indexOf( oldPattern, index + replacementLength ) : inString.toLowerCase()
               .indexOf( oldPattern.toLowerCase(), index + replacementLength );
      }

      return inString;
   }

   /**
    * Counts the characters that belong to a given group in a given string. For example, if the
    * <code>input</code> is "b ab 123a" and the <code>groupMembers</code> is <code>{'a', 'b'}</code> then the result
    * will be <code>4</code>.
    * 
    * @param input
    *            String to look up at
    * @param groupMembers
    *            Group of characters to count
    * @return Number of characters from the given group.
    * 
    */
   public static int countChars( final String input, final char[] groupMembers )
   {
      int count = 0;

      for( int i = 0; i < input.length(); i++ )
      {
         final char theChar = input.charAt( i );

         for( int j = 0; j < groupMembers.length; j++ )
         {
            if( theChar == groupMembers[ j ] )
            {
               count++;
               // Stops at the first hit, so each input character is counted once even if
               // groupMembers lists it twice.
               break;
            }
         }
      }

      return count;
   }

   /**
    * Counts the numeric characters in a given string
    * 
    * @param string
    *            String to look up at
    * @return Number of digits in the string.
    */
   public static int countDigits( final String string )
   {
      if( string != null )
      {
         int retValue = 0;
         for( int i = 0; i < string.length(); i++ )
         {
            // Character.isDigit accepts any Unicode digit, not only 0-9.
            if( Character.isDigit( string.charAt( i ) ) )
            {
               retValue++;
            }
         }
         return retValue;
      }

      return 0;
   }
   
   /** Join list items using comma as separator.
    * @param list Item list
    * @return Concatenated string
    */
   public static String join(final List<?> list) {
      // The list must be non-null. Null items are written as "null", and an empty list gives "".
      StringBuilder builder = new StringBuilder();
      for (Object item : list) {
         builder.append(item);
         builder.append(',');
      }

      // Removes the trailing comma left by the loop.
      if (builder.length() > 0) {
         builder.deleteCharAt(builder.length() - 1);
      }
      return builder.toString();
   }
}
