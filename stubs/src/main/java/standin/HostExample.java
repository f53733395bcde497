/*
 * The example host: does the host platform's part and no more. From a JSON input file it sets the
 * request context up, starts the bank stand-in, makes the customer's and the bank's keys and stores
 * them as the host stores certificates, then loads the plug-in by class name, issues the batch and
 * runs the query class the plug-in names, printing every note after each call.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.framework.service.file.PayAttachmentService;
import kd.ebg.egf.common.model.acnt.BankAcnt;
import kd.ebg.egf.common.model.file.PayAttachment;
import kd.ebg.egf.common.utils.DesUtil;
import kd.ebg.note.business.SameBankUtil;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;
import kd.ebg.note.common.model.CertInfo;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.model.repository.CertRepository;
import kd.ebg.note.common.model.repository.UserCertRepository;
import kd.ebg.note.common.utils.SpringContextUtil;

public class HostExample {

    public static void main(String[] args) throws Exception {
        Path file = Paths.get(args[0]).toAbsolutePath();
        JSONObject input = read(file);
        BankStandIn bank = start(input);
        int status = 0;
        try {
            BankNotePayableRequest request = request(input, file.getParent());
            AbstractNotePayableImpl impl = (AbstractNotePayableImpl) Class.forName(input.getString("implClass"))
                    .getDeclaredConstructor().newInstance();
            impl.configFactory(new ConnectionFactory());
            print("出票", impl.doBiz(request));
            IQueryNotePayable query = impl.defaultQueryClass().getDeclaredConstructor().newInstance();
            for (int i = 1; i <= input.getIntValue("queries"); i++) {
                EBContext.setContext(new EBContext());
                query.configFactory(new ConnectionFactory());
                print("查询" + i, query.doBiz(request));
            }
        } catch (EBServiceException e) {
            System.out.println(e.getMessage());
            status = 1;
        } finally {
            bank.stop();
        }
        System.exit(status);
    }

    public static JSONObject read(Path file) throws IOException {
        return JSONObject.parseObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
    }

    public static BankStandIn start(JSONObject input) throws Exception {
        JSONObject context = input.getJSONObject("context");
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair customer = generator.generateKeyPair();
        KeyPair bankPair = generator.generateKeyPair();
        byte[] seed = new byte[24];
        new SecureRandom().nextBytes(seed);
        String aesKey = Base64.getEncoder().encodeToString(seed);
        BankStandIn bank = new BankStandIn(bankPair.getPrivate(), input.getJSONObject("agreements"));
        bank.addCustomer(context.getString("bankLoginID"), aesKey, customer.getPublic());
        context.put("bankAddress", bank.getAddress());
        RequestContextUtils.setRequestContext(new RequestContext(context));
        EBContext.setContext(new EBContext());
        SameBankUtil.register(context.getString("bankVersionID"), context.getString("bankName"));
        String customID = context.getString("customID");
        UserCertRepository userCerts = SpringContextUtil.getBean(UserCertRepository.class);
        userCerts.save("aes_key", context.getString("bankLoginID"), customID, protect(aesKey, customID, 0));
        userCerts.save("rsa_key", context.getString("bankLoginID"), customID,
                protect(Base64.getEncoder().encodeToString(customer.getPrivate().getEncoded()), customID, 1));
        SpringContextUtil.getBean(CertRepository.class).save(context.getString("bankVersionID"), "plateForm_public_certInfo",
                protect(Base64.getEncoder().encodeToString(bankPair.getPublic().getEncoded()), customID, 0));
        return bank;
    }

    public static CertInfo protect(String key, String customID, int cipherVersion) {
        String certID = Sequence.genSequence();
        byte[] data = DesUtil.encryptProxyCert(key.getBytes(StandardCharsets.UTF_8), customID, cipherVersion, certID);
        String text = cipherVersion == 0 ? Base64.getEncoder().encodeToString(data)
                : new String(org.apache.commons.codec.binary.Base64.encodeBase64Chunked(data), StandardCharsets.US_ASCII);
        return new CertInfo(cipherVersion + ":" + text, customID, certID);
    }

    public static BankNotePayableRequest request(JSONObject input, Path folder) {
        JSONObject batch = input.getJSONObject("batch");
        String batchSeqId = batch.getString("bankBatchSeqId");
        List<NotePayableInfo> notes = new ArrayList<>();
        for (Object note : batch.getJSONArray("notes")) {
            ((JSONObject) note).put("bankBatchSeqId", batchSeqId);
            notes.add(JSONObject.parseObject(((JSONObject) note).toJSONString(), NotePayableInfo.class, Feature.SupportNonPublicField));
        }
        JSONArray attachments = batch.getJSONArray("attachments");
        for (int i = 0; attachments != null && i < attachments.size(); i++) {
            Path path = folder.resolve(attachments.getString(i));
            PayAttachmentService.getInstance().save(new PayAttachment(path.getFileName().toString(),
                    RequestContextUtils.getRequestContext().getBankVersionID(), batchSeqId, path.toString()));
        }
        return new BankNotePayableRequest(notes, batchSeqId, new BankAcnt(batch.getString("accNo")));
    }

    private static void print(String step, EBBankNotePayableResponse response) {
        for (NotePayableInfo info : response.getNotePayableInfos()) {
            System.out.printf("%s %s: %s %s %s 票号=%s 子票区间=%s%n", step, info.getBankDetailSeqId(), info.getPaymentState(),
                    info.getBankCode(), info.getBankMsg(), info.getBillNo(), info.getSubRange());
        }
        Throwable error = EBContext.getContext().getThrowableAfterSend();
        if (error != null) {
            System.out.println(step + " 发送后错误: " + error.getMessage());
        }
    }
}
