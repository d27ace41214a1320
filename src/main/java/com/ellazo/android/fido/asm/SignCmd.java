/*
 * Builds and reads the byte form of a sign command, a nested tag-length-value structure with
 * two-byte tags and two-byte lengths. A caller fills the fields through the setters and calls
 * encode(), which first sizes the buffer with encodedLength() and then writes each element in a
 * fixed order. parse() reads a buffer back in that same order into a new instance, so the optional
 * fields of a round trip come back null when they were not written. Malformed input and buffer
 * overruns are both reported as AuthException.
 */
package com.ellazo.android.fido.asm;

import com.ellazo.android.fido.asm.api.Extension;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.util.ByteHelper;
import com.ellazo.android.fido.uaf.util.TLVHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SignCmd
{
    /**
     * Kept boxed so that null can mean "not set"; encodedLength() refuses to encode while it is
     * null, and encode() unboxes it into a single byte.
     */
    private Byte   authenticatorIndex;
    private byte[] appId;
    private byte[] finalChallenge;
    private byte[] kHAccessToken;
    private byte[] userVerifyToken;
    private byte[] transactionContent;
    /**
     * Each entry is written as its own key-handle element, so an array of n handles yields n
     * separate elements and not one nested block.
     */
    private byte[][] keyHandles;
    /**
     * Filled either by setExtensions() from API extensions or by parse() from the buffer; null
     * means no extension elements are written or were found.
     */
    private ExtensionCmd[] extCmds;


    /*-----------------------------------------------------------*\
     * Encoding SignCmd
    \*-----------------------------------------------------------*/
    private short encodedLength() throws AuthException
    {
        // The three required fields are checked before any lengths are summed, because the sums
        // below read their lengths and would otherwise fail with a NullPointerException instead of
        // an AuthException; the catch only rethrows the same exception.
        try
        {
            //
            // authenticatorIndex는 반드시 지정되어 있어야 한다.
            //
            if ( authenticatorIndex == null )
            {
                //
                // 연산을 중단한다.
                //
                AsmLogger.error("ASM_AUTH" , "authenticatorInfo가 null임");
                throw new AuthException("authenticatorInfo가 null임");
            }

            //
            // finalChallenge가 설정되어 있어야 한다.
            //
            if ( finalChallenge == null )
            {
                //
                // 연산을 중단한다.
                //
                AsmLogger.error("ASM_AUTH","finalChallenge가 null임");
                throw new AuthException("finalChallenge가 null임");
            }

            if ( kHAccessToken == null )
            {
                //
                // 연산을 중단한다
                //
                AsmLogger.error("ASM_AUTH","kHAccessToken가 null임");
                throw new AuthException("kHAccessToken가 null임");
            }
        }
        catch (AuthException ex)
        {
            throw ex;
        }

        // Each element adds its value length plus 4 for tag and length, and the fixed 9 is the
        // outer header (4) plus the whole authenticator index element (5). Example: appId of 10,
        // finalChallenge of 32 and kHAccessToken of 32 with nothing else gives 9 + 14 + 36 + 36 =
        // 95 bytes.
        short wlength = 0;
        //SignCmd : Tag(2) + Length(2), authenticatorIndex : Tag(2) + Length(2) + Value(1)
        wlength += 9;

        //appId : (optional)Tag(2) + Length(2) + Value(appId.length)
        if(appId != null)
            wlength += appId.length + 4;

        //finalChallenge : Tag(2) + Length(2) + Value(finalChallenge.length)
        wlength += finalChallenge.length + 4;

        //transactionContent : (optional)Tag(2) + Length(2) + Value(transactionContent.length)
        if(transactionContent != null)
            wlength += transactionContent.length + 4;

        //kHAccessToken : Tag(2) + Length(2) + Value(kHAccessToken.length)
        wlength += kHAccessToken.length + 4;

        //userVerifyToken : (optional)Tag(2) + Length(2) + Value(userVerifyToken.length)
        if(userVerifyToken != null)
            wlength += userVerifyToken.length + 4;

        //keyHandles : (optional)
        if(keyHandles != null)
            for(int i=0; i<keyHandles.length; i++)
                //KeyHandle(i) : Tag(2) + Length(2) + Value(keyHandles[i].length)
                wlength += keyHandles[i].length + 4;

        //ExtCmds : (optional)
        if(extCmds != null)
            for(int i=0; i<extCmds.length; i++)
            {
                //ExtCmd(i) : Tag(2) + Length(2), ExtID : Tag(2) + Length(2) + Value(ExtensionId.length), ExtData : Tag(2) + Length(2) + Value(ExtensionData.length)
                wlength += 4 + 4 + extCmds[i].getExtensionId().length + 4 + extCmds[i].getExtensionData().length;
            }

        // The total, including the outer header, is what encode() allocates and later compares its
        // write offset against.
        return wlength;
    }

    public final void setAuthenticatorIndex(Byte authenticatorIndex)
    {
        this.authenticatorIndex = authenticatorIndex;
    }

    /**
     * Converts each API extension with fromExtension and keeps only those for which it returns
     * true. A null array, or one in which no entry converts, leaves extCmds as it was, so an
     * earlier value is not cleared.
     */
    public final void setExtensions(Extension[] extensions) throws AuthException
    {
        if(extensions != null)
        {
            List<ExtensionCmd> tmpExtCmdList = new ArrayList<ExtensionCmd>();
            ExtensionCmd tmpExtCmd;
            boolean bres = false;

            for(int i=0; i<extensions.length; i++)
            {
                tmpExtCmd = new ExtensionCmd();
                bres = tmpExtCmd.fromExtension(extensions[i]);
                if(bres)
                    tmpExtCmdList.add(tmpExtCmd);
            }

            // The array is replaced only when at least one extension converted, which keeps an
            // empty array from being stored and later encoded as nothing.
            if(tmpExtCmdList.size() > 0)
            {
                extCmds = new ExtensionCmd[tmpExtCmdList.size()];
                tmpExtCmdList.toArray(extCmds);
            }
        }
    }

    public final void setKeyHandles(byte[][] keyHandles)
    {
        this.keyHandles = keyHandles;
    }

    /**
     * Writes the elements in the same order parse() expects them: index, optional appId,
     * finalChallenge, optional transactionContent, kHAccessToken, optional userVerifyToken, key
     * handles, extensions. Optional elements are written only when non-null.
     */
    public final byte[] encode() throws AuthException
    {
        try
        {
            //
            // 인코딩에 필요한 코드의 길이를 얻는다.
            //
            short wlength = encodedLength();
            //
            // TLV 코드를 인코딩한다.
            //
            byte[] bval = new byte[wlength];

            //
            // 1. Tag(2) + Length(2) + Value(wlength-4)
            //
            short wtag = 0x3403;
            short datalength = 0;
            short offset = 0;


            TLVHelper.setTag(wtag, bval, offset);
            offset += 2;
            // The outer length excludes its own 4-byte header; with the 95-byte example above it
            // is 91.
            datalength = (short)(wlength - 4);
            TLVHelper.setLength(datalength, bval, offset);
            offset += 2;

            //
            // 2. authenticatorIndex : Tag(2) + Length(2) + Value(1)
            //
            wtag = 0x280D;
            datalength = 1;
            // The value byte is placed 4 bytes past the element start, after its tag and length,
            // which is the same position offset reaches after the two header writes.
            short valueoffset = offset;

            TLVHelper.setTag(wtag, bval, offset);
            offset += 2;
            TLVHelper.setLength(datalength, bval, offset);
            offset += 2;
            bval[valueoffset + 4] = authenticatorIndex;
            offset += datalength;

            //
            // 3. appId : (optional)Tag(2) + Length(2) + Value(appId.length)
            //
            if(appId != null)
            {
                wtag = 0x2804;
                datalength = (short)appId.length;

                TLVHelper.setTag(wtag, bval, offset);
                offset += 2;
                TLVHelper.setLength(datalength, bval, offset);
                offset += 2;
                TLVHelper.setValue(appId, bval, offset);
                offset += datalength;
            }

            //
            // 4. finalChallenge : Tag(2) + Length(2) + Value(finalChallenge.length)
            //
            wtag = 0x2E0A;
            datalength = (short)finalChallenge.length;

            TLVHelper.setTag(wtag, bval, offset);
            offset += 2;
            TLVHelper.setLength(datalength, bval, offset);
            offset += 2;
            TLVHelper.setValue(finalChallenge, bval, offset);
            offset += datalength;

            //
            // 5. transactionContent : (optional)Tag(2) + Length(2) + Value(transactionContent.length)
            //
            if(transactionContent != null)
            {
                wtag = 0x2810;
                datalength = (short)transactionContent.length;

                TLVHelper.setTag(wtag, bval, offset);
                offset += 2;
                TLVHelper.setLength(datalength, bval, offset);
                offset += 2;
                TLVHelper.setValue(transactionContent, bval, offset);
                offset += datalength;
            }

            //
            // 6. kHAccessToken : Tag(2) + Length(2) + Value(kHAccessToken.length)
            //
            wtag = 0x2805;
            datalength = (short)kHAccessToken.length;

            TLVHelper.setTag(wtag, bval, offset);
            offset += 2;
            TLVHelper.setLength(datalength, bval, offset);
            offset += 2;
            TLVHelper.setValue(kHAccessToken, bval, offset);
            offset += datalength;

            //
            // 7. userVerifyToken : (optional)Tag(2) + Length(2) + Value(userVerifyToken.length)
            //
            if(userVerifyToken != null)
            {
                wtag = 0x2803;
                datalength = (short)userVerifyToken.length;

                TLVHelper.setTag(wtag, bval, offset);
                offset += 2;
                TLVHelper.setLength(datalength, bval, offset);
                offset += 2;
                TLVHelper.setValue(userVerifyToken, bval, offset);
                offset += datalength;
            }

            //
            // 8. keyHandles : (optional)
            //
            if(keyHandles != null)
            {
                // Every handle gets its own element with the same tag; parse() rebuilds the list
                // by reading consecutive elements with that tag.
                for(int i=0; i<keyHandles.length; i++)
                {
                    //KeyHandle(i) : Tag(2) + Length(2) + Value(keyHandles[i].length)
                    wtag = 0x2801;
                    datalength = (short)keyHandles[i].length;

                    TLVHelper.setTag(wtag, bval, offset);
                    offset += 2;
                    TLVHelper.setLength(datalength, bval, offset);
                    offset += 2;
                    TLVHelper.setValue(keyHandles[i], bval, offset);
                    offset += datalength;
                }
            }

            //
            // 9. ExtCmds : (optional)
            //
            if(extCmds != null)
            {
                for(int i=0; i<extCmds.length; i++)
                {
                    // Each extension encodes itself, so its length here must match the 12 bytes
                    // plus id and data that encodedLength() counted, or the size check below
                    // rejects the result.
                    byte[] tmpExt = extCmds[i].encode();

                    TLVHelper.setValue(tmpExt, bval, offset);
                    offset += tmpExt.length;
                }
            }

            //
            // 잘못 인코딩되었는지 여부를 확인한다.
            //
            if ( offset != wlength )
            {
                //
                // 연산을 중단한다.
                //
                AsmLogger.error("ASM_AUTH","인코딩된 TLV 크기와 인코딩된 요소들의 크기 합이 서로 틀림");
                // Reached when the bytes written differ from the size encodedLength() predicted,
                // for example when an extension encodes to a different size than counted.
                throw new AuthException("인코딩된 TLV 크기와 인코딩된 요소들의 크기 합이 서로 틀림");
            }

            return (bval);
        }
        catch (IndexOutOfBoundsException ex)
        {
            //
            // 예외 메시지를 출력하고 접근할 수 없는 메모리 영역에 값을 설정하려 할 경우 예외를 던진다.
            //
            AsmLogger.error("ASM_AUTH","인코딩 버퍼 밖의 영역에 값을 설정하려함");
            // Any write past the end of the fixed buffer, by TLVHelper or by the direct index
            // write, surfaces here and is turned into an AuthException.
            throw new AuthException("인코딩 버퍼 밖의 영역에 값을 설정하려함");
        }
    }


    /*-----------------------------------------------------------*\
     * Decoding SignCmd
    \*-----------------------------------------------------------*/

    public static SignCmd parse(byte[] bval) throws AuthException
    {
        // Walks the buffer once with a running offset, checking each expected tag in turn:
        // required elements throw when their tag is missing, and optional ones are read only when
        // their tag is present. Each inner length is trusted as read, and a read past the end is
        // caught and turned into an AuthException at the bottom.
        try
        {
            //
            // SignCmd를 생성한다.
            //
                SignCmd signCmd = new SignCmd();

            //
            // 디코딩 될 바이트 값이 null인지를 확인한다.
            ///
            if ( bval == null )
            {
                //
                // 연산을 중단한다.
                //
                AsmLogger.error("ASM_AUTH","디코딩할 TLV가 null임");
                // A null buffer is rejected with an AuthException that carries no message.
                throw new AuthException();
            }

            ///
            // 1. 첫번째 태그가 Tag_UAFV1_Sign_Cmd가 맞는지를 확인한다.
            //
            int offset = 0;
            short tag = TLVHelper.getTag(bval, offset);

            if ( tag != 0x3403 )
            {
                //
                // 연산을 중단한다.
                //
                AsmLogger.error("ASM_AUTH","첫번째 태그가 Tag_UAFV1_Sign_Cmd가 아님");
                throw new AuthException("첫번째 태그가 Tag_UAFV1_Sign_Cmd가 아님");
            }

            //
            // 길이를 구한다.
            //
            offset += 2;
            // The outer length must cover exactly the rest of the buffer; a 95-byte buffer has to
            // declare 91, otherwise decoding stops before any field is read.
            short length = TLVHelper.getLength(bval, offset);
            offset += 2;

            //
            // bval의 길이값과 실제 의도된 TLV의 길이값이 맞는지를 확인한다.
            //
            if ( offset + length != bval.length )
            {
                //
                // 연산을 중단한다.
                //
                AsmLogger.error("ASM_AUTH","TLV의 길이 필드 값이 잘 못됨");
                throw new AuthException("TLV의 길이 필드 값이 잘 못됨");
            }

            //
            // 2. Authenticator Index를 확인한다.
            //
            tag = TLVHelper.getTag(bval, offset);

            if ( tag != 0x280D )
            {
                //
                // 연산을 중단한다.
                //
                AsmLogger.error("ASM_AUTH","태그가 Tag_Authenticator_Index가 아님");
                throw new AuthException("태그가 Tag_Authenticator_Index가 아님");
            }

            //
            // Authenticator Index의 길이가 1인지 확인한다.
            //
            offset += 2;
            // The length of each inner element is taken from the two bytes right after its tag,
            // and the authenticator index must be exactly one byte long.
            length = TLVHelper.getTag(bval, offset);

            if ( length != 1 )
            {
                //
                // 연산을 중단한다.
                //
                AsmLogger.error("ASM_AUTH","Authenticator Index 길이가 1이 아님");
                throw new AuthException("Authenticator Index 길이가 1이 아님");
            }

            //
            // Authenticator Index를 구한다.
            //
            offset += 2;
            // Reads a single byte as the index and boxes it into the Byte field.
            signCmd.authenticatorIndex = bval[offset];
            offset += length;

            //
            // 3. appID 태그 정보를 확인한다
            //
            tag = TLVHelper.getTag(bval, offset);

            //
            // Tag_APPID이면 필드값을 확인한다.
            //
            if ( tag == 0x2804 )
            {
                //
                //AppID 길이를 얻는다.
                //
                offset += 2;
                // An appId element is read only when its tag comes right after the index;
                // otherwise the tag just read is checked as finalChallenge.
                length = TLVHelper.getTag(bval, offset);

                //
                // AppID 정보를 추출한다.
                //
                offset += 2;
                signCmd.appId = TLVHelper.getValue(bval, offset, length);
                offset += length;

                //
                // 다음 태그를 확인한다.
                //
                tag = TLVHelper.getTag(bval, offset);
            }

            //
            // 4. final Challenge정보를 확인한다.
            //
            if ( tag != 0x2E0A )
            {
                //
                // 연산을 중단한다.
                //
                AsmLogger.error("ASM_AUTH","태그가 Tag_Final_Challenge가 아님");
                throw new AuthException("태그가 Tag_Final_Challenge가 아님");
            }

            //
            //Final Challenge 길이를 얻는다.
            //
            offset += 2;
            length = TLVHelper.getTag(bval, offset);

            //
            // Final Challenge 정보를 추출한다.
            //
            offset += 2;
            // finalChallenge is required, so a missing or misplaced element stops decoding with an
            // AuthException.
            signCmd.finalChallenge = TLVHelper.getValue(bval, offset, length);
            offset += length;

            //
            // 다음 태그를 확인한다.
            //
            tag = TLVHelper.getTag(bval, offset);

            //
            // 5. Transaction Content 정보를 확인한다.
            //
            if ( tag == 0x2810 )
            {
                //
                //Transaction Content 길이를 얻는다.
                //
                offset += 2;
                length = TLVHelper.getTag(bval, offset);

                //
                // Transaction Content를 추출한다.
                //
                offset += 2;
                // transactionContent is optional and, when present, must come right after
                // finalChallenge and before kHAccessToken.
                signCmd.transactionContent = TLVHelper.getValue(bval, offset, length);
                offset += length;

                //
                // 다음 태그를 확인한다.
                //
                tag = TLVHelper.getTag(bval, offset);
            }

            //
            // 6. KeyHandle Access Token정보를 확인한다.
            //
            if ( tag != 0x2805 )
            {
                //
                // 연산을 중단한다.
                //
                AsmLogger.error("ASM_AUTH","태그가 Tag_KeyHandle_Access_Token가 아님");
                throw new AuthException("태그가 Tag_KeyHandle_Access_Token가 아님");
            }

            //
            //  KeyHandle Access Token 길이를 얻는다.
            //
            offset += 2;
            length = TLVHelper.getTag(bval, offset);

            //
            // KeyHandle Access Token 정보를 추출한다.
            //
            offset += 2;
            // kHAccessToken is the last required element; everything after it is optional.
            signCmd.kHAccessToken = TLVHelper.getValue(bval, offset, length);
            offset += length;
            //
            // KeyHandle Access Token이 끝까지 다 인코딩되었는지 확인한다.
            //
            if ( offset == bval.length )
            {
                //
                //끝까지 다 인코딩된 상태라면 아래의 선택적 필드값들은 존재하지 않으므로 널값으로 지정한다.
                //
                signCmd.userVerifyToken = null;
                // A buffer that ends right after kHAccessToken is complete, so the method returns
                // with no userVerifyToken and no key handles.
                signCmd.keyHandles = null;
                return (signCmd);
            }

            //
            //다음 태그를 확인한다.
            //
            tag = TLVHelper.getTag(bval, offset);

            //
            // 7. User Verify Token정보를 확인한다.
            //
            if ( tag == 0x2803 )
            {
                //
                // User Verify Token 길이를 얻는다.
                //
                offset += 2;
                // userVerifyToken is read only when its tag follows kHAccessToken, and a buffer
                // ending right after it is also complete.
                length = TLVHelper.getTag(bval, offset);

                //
                // User Verify Token 정보를 추출한다.
                //
                offset += 2;
                signCmd.userVerifyToken = TLVHelper.getValue(bval, offset, length);
                offset += length;

                //
                // User Verify Token이 bval 안에서 끝까지 다 인코딩되었는지 여부를 확인한다.
                //
                if ( offset == bval.length )
                {
                    //
                    // KeyHandle을 null로 지정한다.
                    //
                    signCmd.keyHandles = null;
                    return(signCmd);
                }
                //
                //다음 태그를 확인한다.
                //
                tag = TLVHelper.getTag(bval, offset);
            }

            //
            // KeyHandle 정보를 확인한다.
            //
            if ( tag != 0x2801 )
            {
                //
                // 연산을 중단한다.
                //
                AsmLogger.error("ASM_AUTH","태그가 Tag_KeyHandle가 아님");
                // Once any bytes remain beyond the token elements, at least one key handle must
                // come next, so extensions cannot follow directly without a key handle before
                // them.
                throw new AuthException("태그가 Tag_KeyHandle가 아님");
            }

            //
            // Key Handle 정보를 모두 구한다.
            //
            List<byte[]> keyHandles = new ArrayList<byte[]>();

            // Each pass copies one key handle from 4 bytes past the element start and moves to the
            // next element. The loop continues while the next tag is again a key handle, and it
            // returns at once if the buffer ends exactly after a handle.
            do
            {
                //
                // KeyHandle 길이 정보를 얻는다.
                //
                length = TLVHelper.getLength(bval, offset + 2);

                //
                // KeyHandle을 추가한다.
                //
                keyHandles.add(ByteHelper.copyByteArray(bval, offset + 4, length));
                //
                // 끝까지 다 왔는지를 확인한다.
                //
                offset = offset + length + 4;

                if ( offset == bval.length )
                {
                    //
                    // KeyHandle을 설정한다.
                    //
                    signCmd.keyHandles = (byte[][])keyHandles.toArray(new byte[0][0]);
                    return(signCmd);
                }
            }while ( TLVHelper.getTag(bval, offset) == 0x2801 );

            //
            // KeyHandle을 설정한다.
            //
            signCmd.keyHandles = (byte[][])keyHandles.toArray(new byte[0][0]);

           /*-------------------------------------------------------------------------------------------*\
            * 8. extCmds(optional) 파싱
            *--------------------------------------------------------------------------------------------*/
            if(offset < bval.length)
            {
                // Anything left after the key handles has to be a sequence of extension elements
                // that runs to the end of the buffer.
                short tmptag = 0;
                List<ExtensionCmd> extensionCmds = new ArrayList<ExtensionCmd>();
                ExtensionCmd tmpextCmd;
                String tmpExtensionStr;

                do
                {
                    tmptag = TLVHelper.getTag(bval, offset);

                    // Only the two extension tags are accepted; any other tag at this position
                    // stops decoding.
                    if ( (tmptag == 0x3E11) || (tmptag == 0x3E12))
                    {}
                    else
                    {
                        AsmLogger.error("ASM_AUTH","태그가 Tag_Extesion이 아님");
                        throw new AuthException("태그가 Tag_Extesion이 아님");
                    }

                    //tmpextCmd 생성
                    tmpextCmd = ExtensionCmd.parse(bval, offset);

                    //ExtensionId 문자열비교
                    tmpExtensionStr = new String(tmpextCmd.getExtensionId());
                    if(tmpExtensionStr.equalsIgnoreCase("ID_KFIDO_RP_TOBE_SIGNDATA")
                       || tmpExtensionStr.equalsIgnoreCase("ID_KFIDO_SIGNCERT")
                       || tmpExtensionStr.equalsIgnoreCase("ID_KFIDO_CRYPTO_ALGORISM")
                       || tmpExtensionStr.equalsIgnoreCase("ID_KFIDO_KMCERT")
                       || tmpExtensionStr.equalsIgnoreCase("ID_KFIDO_REQUEST_PRIVATE_RANDOM"))
                    {
                        tmpextCmd.getExtensionData();//byte[]
                    }

                    //add to list
                    extensionCmds.add(tmpextCmd);
                    // Moves by the full size the parsed extension reports, so the next pass starts
                    // at the next element; a size that overshoots leaves offset past the end and
                    // is caught by the final check.
                    offset += tmpextCmd.getLength();

                    if(offset < bval.length)
                        tmptag = TLVHelper.getTag(bval, offset);
                }
                while( offset < bval.length );

                //setExtCmd
                if(extensionCmds.size() > 0)
                {
                    // Extensions are stored only when at least one was parsed, so extCmds stays
                    // null otherwise.
                    signCmd.extCmds = new ExtensionCmd[extensionCmds.size()];
                    extensionCmds.toArray(signCmd.extCmds);
                }
            }


            //
            // 잘못 디코딩되었는지 확인한다.
            //
            if ( offset != bval.length )
            {
                //
                // 연산을 중단한다.
                //
                AsmLogger.error("ASM_AUTH","디코딩 버퍼의 크기와 디코딩된 요소의 크기 합이 서로 틀림");
                // Catches an element whose declared size carried the offset beyond the buffer end
                // without an out-of-range read.
                throw new AuthException("디코딩 버퍼의 크기와 디코딩된 요소의 크기 합이 서로 틀림");
            }

            return signCmd;
        }

        catch ( IndexOutOfBoundsException ex )
        {
            //
            // 예외 메시지를 출력하고
            // TLV 영역 밖의 데이타에 접근할 경우 예외를 던진다.
            //
            AsmLogger.error("ASM_AUTH","디코딩 TLV 영역 밖의 데이타에 접근함");
            // Any read outside the buffer, for example from an inner length larger than the
            // remaining bytes, ends up here as an AuthException.
            throw new AuthException("디코딩 TLV 영역 밖의 데이타에 접근함");
        }
    }
    
    /**
     * This and the other setters store the given array reference as is, so changes the caller
     * makes to that array afterward show up in what encode() writes.
     */
    public final void setAppId(byte[] appId)
    {
        this.appId = appId;
    }

    
    public final void setFinalChallenge(byte[] finalChallenge)
    {
        this.finalChallenge = finalChallenge;
    }
    
    public final byte[] getFinalChallenge()
    {
        return finalChallenge;
    }
    
    
    public final void setKHAccessToken(byte[] kHAccessToken)
    {
        this.kHAccessToken = kHAccessToken;
    }
    
    /**
     * Returns the stored array itself, so the caller shares it with this instance.
     */
    public final byte[][] getKeyHandles()
    {
        return keyHandles;
    }

    public final void setTransactionContent(byte[] transactionContent)
    {
        this.transactionContent = transactionContent;
    }
    
    public final byte[] getKHAccessToken()
    {
        return kHAccessToken;
    }

    public final void setUserVerifyToken(byte[] userVerifyToken)
    {
        this.userVerifyToken = userVerifyToken;
    }
    
    public final byte[] getTransactionContent()
    {
        return transactionContent;
    }
    
    public final byte[] getUserVerifyToken()
    {
        return userVerifyToken;
    }
    
    public final Byte getAuthenticatorIndex()
    {
        return authenticatorIndex;
    }
    
    
    @Override
    public String toString()
    {
        // Arrays.toString on the two-dimensional keyHandles prints each inner array's default
        // identity string and not its bytes, while the one-dimensional fields print their byte
        // values.
        return "SignCmd [authenticatorIndex=" + authenticatorIndex + ", appId="
                + Arrays.toString(appId) + ", finalChallenge="
                + Arrays.toString(finalChallenge) + ", transactionContent="
                + Arrays.toString(transactionContent) + ", kHAccessToken="
                + Arrays.toString(kHAccessToken) + ", userVerifyToken="
                + Arrays.toString(userVerifyToken) + ", keyHandles="
                + Arrays.toString(keyHandles) + ", extCmds="
                + Arrays.toString(extCmds) + "]";
    }
  
}
