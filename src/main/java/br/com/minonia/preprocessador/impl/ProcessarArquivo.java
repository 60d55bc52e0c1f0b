/*
 * Pre-processes acquirer extract files into the database, with one acquirer code per instance: the
 * constructor records the code, the file type and an optional date range, and processa does the
 * run. For the isAME() code it only passes each code of origin and the day count to ProcessosAME.
 * For every other code it walks each path from GerenciadorLayouts, moves the files from the origin
 * folder into the pre-processing folder, and for each file creates or resets the physical and
 * daily rows before reading the file line by line. Each line is classified as header, trailer or
 * record from the layout fields, its store is resolved through cached lookups, and it is stored
 * through RegistroArquivoDaoBean, with a commit every 500 lines. validacoesFinais then checks the
 * header, trailer and line count, sets the statuses and moves the file to the destination or error
 * folder. All state lives in instance fields that are reset per run, per file or per header, so
 * the methods rely on being called in this order.
 */
package br.com.minonia.preprocessador.impl;

import br.com.minonia.preprocessador.dao.ArquivoDiarioDaoBean;
import br.com.minonia.preprocessador.dao.ArquivoDiarioLojaDaoBean;
import br.com.minonia.preprocessador.dao.ArquivoDiarioLojaLogDaoBean;
import br.com.minonia.preprocessador.dao.ArquivoFisicoDaoBean;
import br.com.minonia.preprocessador.dao.ArquivoLojaArqDaoBean;
import br.com.minonia.preprocessador.dao.ArquivoLojaDaoBean;
import br.com.minonia.preprocessador.dao.CodigoOrigemDaoBean;
import br.com.minonia.preprocessador.dao.LojaDaoBean;
import br.com.minonia.preprocessador.dao.RegistroArquivoDaoBean;
import br.com.minonia.preprocessador.dao.generico.GerenciadorConexao;
import br.com.minonia.preprocessador.entities.ArqCodOriNaoEncontrado;
import br.com.minonia.preprocessador.entities.ArquivoDiario;
import br.com.minonia.preprocessador.entities.ArquivoDiarioLoja;
import br.com.minonia.preprocessador.entities.ArquivoDiarioLojaLog;
import br.com.minonia.preprocessador.entities.ArquivoFisico;
import br.com.minonia.preprocessador.entities.ArquivoLoja;
import br.com.minonia.preprocessador.entities.ArquivoLojaArq;
import br.com.minonia.preprocessador.entities.CodigoOrigemIdTerminal;
import br.com.minonia.preprocessador.entities.LayoutInformacao;
import br.com.minonia.preprocessador.entities.StatusArquivoEnum;
import br.com.minonia.preprocessador.entities.StatusProcessamentoEnum;
import br.com.minonia.preprocessador.entities.StatusRegistroEnum;
import br.com.minonia.preprocessador.entities.TipoRegistroEnum;
import br.com.minonia.preprocessador.entities.TipoSeparadorEnum;
import br.com.minonia.preprocessador.entities.externas.CodigoOrigem;
import br.com.minonia.preprocessador.entities.externas.OrigemArquivoPath;
import br.com.minonia.preprocessador.enumeration.ArquivosBanriEnum;
import br.com.minonia.preprocessador.enumeration.TipoArquivoAPI;
import br.com.minonia.preprocessador.enumeration.TipoCampoEnum;
import br.com.minonia.preprocessador.service.ProcessosAME;
import br.com.minonia.preprocessador.util.DateUtil;
import br.com.minonia.preprocessador.util.LocaleHelper;
import br.com.minonia.preprocessador.util.exception.ExceptionUtil;
import br.com.minonia.preprocessador.util.exception.LayoutException;
import br.com.minonia.preprocessador.util.exception.MetaException;
import br.com.minonia.preprocessador.util.exception.ValidationException;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Pattern;

import javax.persistence.NonUniqueResultException;

import org.apache.commons.io.FileExistsException;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.LineIterator;
import org.apache.commons.io.filefilter.NotFileFilter;
import org.apache.commons.io.filefilter.SuffixFileFilter;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Every piece of per-run, per-file and per-header state is a plain mutable field with no
 * synchronisation, so each method reads what earlier steps left behind and one instance handles
 * one acquirer run at a time.
 */
public class ProcessarArquivo {

    private final Logger logger = Logger.getLogger(getClass().getName());

    /**
     * Filled by carregaListaArquivos for the current path; it holds the files at their
     * pre-processing location, after they were moved out of the origin folder.
     */
    Collection<File> arquivos;
    
    /**
     * The acquirer code that every isXxx() test compares against; the constructor overwrites the
     * default.
     */
    private String codigoOrigemArq = "GS";
    
    /**
     * For acquirers other than isGetNet() it holds the constructor's tipoArquivo; it is read only
     * in the isAME() branch, to pick which ProcessosAME call to make.
     */
    private String tipoArquivoAPI = TipoArquivoAPI.VENDA.getChave();

    /**
     * Parsed from dd/MM/yyyy text; it stays null when either constructor date is empty, and a
     * parse failure leaves whatever was assigned before the failure.
     */
    private Date dataInicial = null;
    
    private Date dataFinal = null;
    
    /**
     * Result of DateUtil.diffInDays; processa turns it into an inclusive day count before the
     * isAME() calls.
     */
    private int quantidadeDias;

    /**
     * Set only for isGetNet(); when non-empty, carregaListaArquivos moves just this file name
     * instead of listing the origin folder.
     */
    private String arquivoASerProcessado;
    
    /**
     * Set when a header line is recognised; it decides whether the daily row may be saved, whether
     * store rows may be linked, and whether the file passes validacoesFinais.
     */
    private boolean temHeader = false;

    private boolean temTrailer = false;

    /**
     * Fixed type value of the current record layout; the isGetNet() branches of processarLinha
     * test it against "1", "2", "3", "5" and "6".
     */
    private String codigoTipoReg;

    /**
     * Reset to 0 by processa for each file; validacoesFinais adds the trailer's
     * VALIDA_QUANTIDADE_REGISTRO fixed value to it.
     */
    private Integer validaQuantLinha = 0;

    /**
     * Scratch layout that processarLinha reassigns in turn to the header, trailer and record type
     * field; insereLinhaInativa and the default branch of buscaLojaLinhaRegistro read whichever
     * was set last.
     */
    private LayoutInformacao codTipoReg;

    private LayoutInformacao tipoReg;

    private LayoutInformacao codEstab, codEmpresa, codLoja;

    /**
     * Number of lines read from the current file, counting from 1; processarLinhaALinha increments
     * it before the line is processed, so it equals the line's own number.
     */
    private Integer nroLinhas = 0;

    /**
     * Trailer record count plus the layout's fixed offset; validacoesFinais compares it with
     * nroLinhas.
     */
    private Integer qtdLinhasTrailler= 0;
    
    private Integer numSeqHeaderAtual = null;

    /**
     * Line number of the most recent header; the header row is stored under this number.
     */
    private Integer nroLinhaHeaderAtual;

    private CodigoOrigemDaoBean codigoOrigemDao;
    
    private ArquivoLojaDaoBean arquivoLojaDao;

    private ArquivoDiarioDaoBean arquivoDiarioDao;
    
    private ArquivoDiarioLojaDaoBean arquivoDiarioLojaDao;

    private ArquivoDiarioLojaLogDaoBean arquivoDiarioLojaLogDao;
    
    private RegistroArquivoDaoBean registroArquivoDaoBean;
    
    /**
     * Created anew for each file in gerarArquivoFisicoEDiario rather than in the constructor.
     */
    private ArquivoFisicoDaoBean arquivoFisicoDao;

    /**
     * A second instance of the log DAO type: this one saves log entries in
     * atualizarLogArquivoDiario, while arquivoDiarioLojaLogDao deletes them in
     * limparArquivoDiario.
     */
    private ArquivoDiarioLojaLogDaoBean logDao;

    private ArquivoLojaArqDaoBean arqLojArqDao;
    
    private LojaDaoBean lojaDao;
    
    /**
     * Store-file rows cached by store id followed by acquirer id as text, so store 12 and acquirer
     * 3 give the key "123"; nothing here removes entries, so the cache lasts across files and
     * paths.
     */
    private Map<String, ArquivoLoja> arquivosLojas = new TreeMap<String, ArquivoLoja>();
    /**
     * RV number of the previous isGetNet() record line; a type "3" line with the same RV links its
     * store row back to that line.
     */
    Integer numRvAnterior = null;
    
    /**
     * Store ids cached by lookup key (trimmed code of origin, code plus terminal, CNPJ, store code
     * plus CNPJ, or company plus store); only put is ever called, so hits carry over between
     * files. Failed lookups are not cached.
     */
    private Map<String, Integer> lojas = new TreeMap<String, Integer>();
    
    //Map usado so GETNET
    private Map<Integer, CodigoOrigemIdTerminal> codEcXIdTerminal = new TreeMap<Integer, CodigoOrigemIdTerminal> ();

    /**
     * Store resolved for the line being processed; processarLinha sets it to null at the start of
     * every line.
     */
    private Integer idLojaAtual = null;
    
    /**
     * Store resolved from the current header; verificaAgrupamento groups other stores under it and
     * the isPSPSantander() records fall back to it.
     */
    private Integer idLojaHeader = null;
    
    private String nomeArquivoAtual = "";
    
    private Date dataMovimento;
    
    /**
     * Store code read from an isLOJA() header; while it is set, record lines are resolved by this
     * code together with the line's CNPJ.
     */
    private String codigoLojaHeader;
    
    private File arquivoAtual;
    
    private GerenciadorLayouts layouts;

    /**
     * Set by tratamentoErro or criaIterator and cleared before each line, so when validacoesFinais
     * reads it, it reflects only the last line read.
     */
    private boolean enviouEmail = false;
    
    /**
     * Set after the first LayoutException is reported; it suppresses later layout mails, changes
     * the missing-header check and keeps the daily status in validacoesFinais.
     */
    private boolean enviouEmailLayout = false;
    
    /**
     * True once any line of the file resolved a store; moverArquivoProcessado sends a file to the
     * error folder when it is false.
     */
    private boolean achouLoja = false;
    
    private ArquivoFisico arquivoFisico;
    
    private ArquivoDiario arquivoDiario;
    
    private ArquivoDiarioLoja arquivoDiarioLojaAtual;
    
    private ArquivoLoja arquivoLojaAtual;
    
    /**
     * Reset for each file so that only the first line without a layout is reported through
     * tratamentoErro.
     */
    private boolean enviouEmailNaoAchouLayout = false;

    /**
     * Path being processed; the folder moves and the error mails read their folders from it.
     */
    private OrigemArquivoPath pathAtual;
    
    /**
     * Codes not found, one entry per file; filled at the end of each file and reported by
     * enviarEmailCodOrigemNaoEncontrado, then cleared for the next path.
     */
    Map<ArqCodOriNaoEncontrado , List<String>> codOrigemNaoEncontrados = new TreeMap<ArqCodOriNaoEncontrado , List<String>>();
    
    /**
     * Keys that resolved to no store in the current file, without duplicates; processa replaces
     * the list for each file and it is stored in codOrigemNaoEncontrados at the end of the file.
     */
    List<String> codigosOrigem = new ArrayList<String>();
    
    /**
     * Cached split of the current line for delimited layouts; it must be set to null before each
     * new line, or extraiValorLinha returns fields of the previous line.
     */
    private String [] splitLinha = null;
    
    public ProcessarArquivo(String codigoAdquirente, String tipoArquivo, String dataInicial, String dataFinal){
    	// Every DAO except arquivoFisicoDao is built here and shared by all files of the run.
    	codigoOrigemDao = new CodigoOrigemDaoBean();
    	arquivoLojaDao = new ArquivoLojaDaoBean();
    	arquivoDiarioDao = new ArquivoDiarioDaoBean();
    	arquivoDiarioLojaDao = new ArquivoDiarioLojaDaoBean();
    	arquivoDiarioLojaLogDao = new ArquivoDiarioLojaLogDaoBean();
    	registroArquivoDaoBean = new RegistroArquivoDaoBean();
    	logDao = new ArquivoDiarioLojaLogDaoBean();
    	arqLojArqDao = new ArquivoLojaArqDaoBean();
    	lojaDao = new LojaDaoBean();
    	
        codigoOrigemArq = codigoAdquirente;
    	// isGetNet() reads codigoOrigemArq, so it must come after the assignment above; for that
    	// acquirer tipoArquivo is a file name, otherwise it is an API type key.
    	if(isGetNet()){
    		arquivoASerProcessado = tipoArquivo;
    	}else{
    		tipoArquivoAPI = tipoArquivo;
    	}

        // Both dates must be non-empty before either is parsed; otherwise the dates stay null and
        // quantidadeDias stays 0.
        if(!dataInicial.isEmpty() && !dataFinal.isEmpty()){    	
        	SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy"); 

        	try{        		
        		this.dataInicial = formatter.parse(dataInicial);
        		this.dataFinal = formatter.parse(dataFinal);    		 

        		// A parse failure lands in the catch below, which only prints the trace, so the
        		// run goes on with whatever fields were set.
        		quantidadeDias = DateUtil.diffInDays(this.dataFinal, this.dataInicial);
        	}catch (Exception e) {
        		e.printStackTrace();
			}
        }
        
    }

    public void processa() {

    	logger.warn("Inicio da execução do pré-processador: " + new Date() + " -  Adquirente: " + codigoOrigemArq);
    	// The isAME() acquirer reads no files here; ProcessosAME is called once per code of origin
    	// of the acquirer.
    	if(isAME()){
    		ProcessosAME ame = new ProcessosAME();
    		List<CodigoOrigem> cods = null;
    		try {
				// Failure to load the codes or layouts mails the error and ends the whole run.
				cods = codigoOrigemDao.codigosOrigemByAdq(codigoOrigemArq);
				layouts = new GerenciadorLayouts(codigoOrigemArq);
			} catch (MetaException e) {
				e.printStackTrace();
				EnviarEmailPreProcessador.enviarEmailErroLogProcessamento(codigoOrigemArq, null, e.getMsg(), "", 0, "", "");
				return;
			}
    		// The difference becomes an inclusive day count: 0 becomes 1 and a difference of 4
    		// becomes 5; a negative difference is passed on unchanged.
    		if(quantidadeDias == 0){
    			quantidadeDias = 1;
    		}else if(quantidadeDias > 0){
    			quantidadeDias = quantidadeDias + 1;
    		}
    		
    		for (CodigoOrigem codigoOrigem : cods) {
				// tipoArquivoAPI selects one of four ProcessosAME calls; any other value makes the
				// loop do nothing for that code.
				if(TipoArquivoAPI.VENDA.getChave().equals(tipoArquivoAPI)){
					ame.buscaVenda(codigoOrigemArq, codigoOrigem, layouts, dataInicial, quantidadeDias);
				}else if(TipoArquivoAPI.ESTORNO.getChave().equals(tipoArquivoAPI)){
					ame.buscaEstorno(codigoOrigemArq, codigoOrigem, layouts, dataInicial, quantidadeDias);
				}else if(TipoArquivoAPI.RETIRADA.getChave().equals(tipoArquivoAPI)){
					ame.buscaRetirada(codigoOrigemArq, codigoOrigem, layouts, dataInicial, quantidadeDias);
				}else if(TipoArquivoAPI.FINANCEIRO.getChave().equals(tipoArquivoAPI)){
					ame.buscaFinanceiro(codigoOrigemArq, codigoOrigem, layouts, dataInicial, quantidadeDias);
				}
			}
    	}else{   
    		try {
    			// Layout loading failure for the file-based acquirers mails the error and ends the
    			// run before any path is read.
    			layouts = new GerenciadorLayouts(codigoOrigemArq);
    		} catch (MetaException e1) {

    			EnviarEmailPreProcessador.enviarEmailErroLogProcessamento(codigoOrigemArq, null, e1.getMsg(), "", 0, "", "");
    			return;
    		}
    		// Paths are handled one after another, and pathAtual is read by every move and mail
    		// below, so it must be set before the files are listed.
    		for (OrigemArquivoPath path : layouts.getPaths()) {
    			pathAtual = path;
    			try{
    				// FileUtils.listFiles throws IllegalArgumentException when the origin is not a
    				// directory; the mail is sent and the run ends, leaving any later paths
    				// unread.
    				carregaListaArquivos(arquivoASerProcessado);
    			}catch(IllegalArgumentException e){
    				System.out.println("Não é um diretório");
    				String erro = LocaleHelper.getLocaleString("diretorio_entrada_nao_encotrado") + ": "+pathAtual.getLocalOrigem()+"  ou  "+pathAtual.getLocalPreProcessamento();
    				EnviarEmailPreProcessador.enviarEmailErroLogProcessamento(codigoOrigemArq, layouts.getNomeAdquirente(), erro, "", 0, "", "");
    				return;
    			}

    			if (arquivos == null || arquivos.size() <= 0) {
    				logger.warn("Não existe nenhum arquivo na pasta " +  pathAtual.getLocalOrigem() + " para processamento: " + new Date() + " -  Origem: " + codigoOrigemArq);
    			} else {
    				for (File arquivo : arquivos) {

    					nomeArquivoAtual = arquivo.getName();

    					// For isLOJASHELL() and isLTM(), files whose code of origin has no valid
    					// optin are moved to the destination folder without any database row; a
    					// MetaException leaves the file in the pre-processing folder and moves on.
    					if(isLOJASHELL() || isLTM()){

    						try {
    							if(isLOJASHELL()){
    								if (!isValidOptinShell(arquivo)) {
    									descartarArquivo();
    									continue;
    								}
    							}else{
    								if (!isValidOptin(arquivo)) {
    									descartarArquivo();
    									continue;
    								}
    							}
    						} catch (MetaException e) {
    							logger.error("Erro ao processar arquivo: " + arquivo.getName() + " | " +e.getMsg(), e.getCause());
    							continue;
    						}
    					}
    					// Clearing the current layout makes carregaLayoutAtual load it from this
    					// file's first line, and the fields below drop state left by the previous
    					// file.
    					layouts.limpaLayoutAtual();					
    					arquivoAtual = arquivo;
    					arquivoFisico = null;
    					arquivoDiarioLojaAtual= null;
    					arquivoLojaAtual = null;
    					achouLoja = false;
    					enviouEmailNaoAchouLayout = false;
    					codigosOrigem = new ArrayList<String>();
    					validaQuantLinha = 0;

    					try {
    						// False when the stored daily row is still PROCESSANDO; the file has
    						// then already been moved and is skipped.
    						boolean arqProc = gerarArquivoFisicoEDiario();
    						if (!arqProc){
    							continue;
    						}
    					} catch (MetaException e) {
    						e.printStackTrace();

    						String erro = LocaleHelper.getLocaleString("erro_iniciar_processamento_arquivo");
    						erro += "\n\r";
    						erro += ExceptionUtil.getStackTrace(e);
    						EnviarEmailPreProcessador.enviarEmailErroLogProcessamento(codigoOrigemArq, layouts.getNomeAdquirente(), erro, nomeArquivoAtual, 0, "", pathAtual.getLocalPreProcessamentoErro());				
    						continue;
    					}
    					processarLinhaALinha(arquivo);
    				}
    				// Unresolved keys gathered from all files of this path go out in one mail, and
    				// the map is cleared so the next path starts empty.
    				if(codOrigemNaoEncontrados != null && !codOrigemNaoEncontrados.isEmpty()){
    					enviarEmailCodOrigemNaoEncontrado();
    					codOrigemNaoEncontrados.clear();
    				}
    			}
    		}
    	}
    	logger.warn("Fim da execução do pré-processador: " + new Date() + " -  Adquirente: " + codigoOrigemArq);
    }

    private boolean isValidOptinShell(File arquivo) throws MetaException {

    	// The code of origin comes from the file name, so the file is not opened.
    	String codigoOrigem = extraiCodigoOrigemNomeArquivoShell(arquivo.getName());

    	return codigoOrigemDao.isValidOptinShell(codigoOrigem, layouts.getIdAdquirente());

    }

    //O código origem vem concatenado no fim do nome do arquivo
    protected String extraiCodigoOrigemNomeArquivoShell(String nomeArquivo)
    		throws MetaException {
    	try {
    		// Example: "LOJA_X_12345.txt" splits into three parts and the last one, without
    		// ".txt", gives "12345"; a name without "_" yields the whole name minus ".txt".
    		String[] partesNome = nomeArquivo.split("_");
    		String codigoOrigem = partesNome[partesNome.length-1].replace(".txt", "");

    		return codigoOrigem;
    	} catch (Exception e) {
    		throw new MetaException(e, "Erro ao extrair codigo origem do nome do arquivo loja shell");
    	}
    }

    /**
     * Reads only the first line, loads the layout from it, takes the header CODIGO_ESTABELECIMENTO
     * field and asks the DAO for optin; an empty file returns false and is then discarded by
     * processa.
     */
    private boolean isValidOptin(File arquivo) throws MetaException {

    	String codigoOrigem = null;
    	boolean validOptin = false;

    	LineIterator iter = null;
    	try {
    		iter = criaIterator(arquivo);
    	} catch (IOException e1) {
    		e1.printStackTrace();
    		throw new MetaException(e1, "Erro ao abrir arquivo: " + arquivo.getName());
    	}

    	String linha = new String();
    	try{
    		if (iter.hasNext()) {

    			linha = iter.nextLine();

    			//carrega o layout atual
    			carregaLayoutAtual(linha);

    			LayoutInformacao headerLayout;

    			try {
    				headerLayout = this.layouts.layoutInformacao(TipoRegistroEnum.HEADER, TipoCampoEnum.TIPO_REGISTRO);
    			} catch (LayoutException e) {
    				throw new MetaException(e, e.getMessage());
    			}

    			LayoutInformacao codEstab = this.layouts.layoutInformacao(TipoRegistroEnum.HEADER, TipoCampoEnum.CODIGO_ESTABELECIMENTO, null, headerLayout.getLayoutTipoRegistro());

    			// Cleared because the cached split may still hold a line of the previous file.
    			splitLinha = null;
    			codigoOrigem = extraiValorLinha(linha, codEstab);

    			validOptin = codigoOrigemDao.isValidOptin(codigoOrigem, layouts.getIdAdquirente());

    		}
    	} catch (Exception e) {
    		throw new MetaException(e, "Erro ao validar optin arquivo: " + arquivo.getName());
    	}finally{
    		// The iterator is closed on every path, including when an exception is rethrown as
    		// MetaException.
    		iter.close();
    	}

    	return validOptin;
    }

    /**
     * Finds the physical row by file name. For a known file, inside one transaction, it either
     * stops (daily row still PROCESSANDO) or resets the daily row and deletes the stored lines; a
     * new file gets new unsaved rows. Both rows are then refreshed with this file's data.
     */
    private boolean gerarArquivoFisicoEDiario() throws MetaException {
    	this.arquivoFisicoDao = new ArquivoFisicoDaoBean();	

    	// Clearing the persistence context makes the lookup read the database instead of entities
    	// cached by the previous file.
    	GerenciadorConexao.getEntityManager().clear();
    	arquivoFisico = arquivoFisicoDao.existeArquivoFisico(nomeArquivoAtual);

    	if (arquivoFisico != null) {
    		GerenciadorConexao.beginTransaction();
    		arquivoDiario = arquivoDiarioDao.existeArquivoDiario(arquivoFisico);

    		if (arquivoDiario != null) {

    			if (StatusProcessamentoEnum.PROCESSANDO.getChave().equals(arquivoDiario.getStatusProc())) {
    				// achouLoja was reset to false by processa, so moverArquivoProcessado sends
    				// this file to the pre-processing error folder.
    				moverArquivoProcessado();
    				return false;
    			} else {
    				limparArquivoDiario();

    				// Deleting the lines stored earlier lets the file be read again without
    				// duplicate rows.
    				registroArquivoDaoBean.removeLinhasArquivo(arquivoFisico);
    			}
    		} else {
    			registroArquivoDaoBean.removeLinhasArquivo(arquivoFisico);

    			arquivoDiario = new ArquivoDiario();
    		}

    		// The reset is committed and the context cleared, so the physical row is detached when
    		// processarLinhaALinha reloads it by id.
    		GerenciadorConexao.commitTransaction();
    		GerenciadorConexao.getEntityManager().clear();
    	} else {
    		arquivoFisico = new ArquivoFisico();

    		arquivoDiario = new ArquivoDiario();
    	}

    	atualizaDadosArquivoFisico();

    	atualizaDadosArquivoDiario();

    	return true;
    }

    /**
     * Puts the daily row back to PRE_PROCESSANDO with no dates or counts, deletes the log entries
     * of each of its daily-store rows, empties that set and saves.
     */
    private void limparArquivoDiario() throws MetaException {
    	arquivoDiario.setStatusProc(StatusProcessamentoEnum.PRE_PROCESSANDO.getChave());
    	arquivoDiario.setDataFimProc(null);
    	arquivoDiario.setDataIniProc(null);
    	arquivoDiario.setQtdRegProc(null);
    	arquivoDiario.setQtdRegDesc(null);

    	if(arquivoDiario.getArquivoDiarioLojas() != null){

    		for (ArquivoDiarioLoja arqDiarioLoja : arquivoDiario.getArquivoDiarioLojas()) {

    			this.arquivoDiarioLojaLogDao.deleteLogs(arquivoDiario, arqDiarioLoja);

    		}

    	}

    	arquivoDiario.getArquivoDiarioLojas().clear();
    	this.arquivoDiarioDao.save(arquivoDiario);
    }

    private void atualizaDadosArquivoFisico() {
    	// The arrival date is the file's last-modified time, and ARQUIVO_OK is only the starting
    	// status; validacoesFinais may replace it.
    	arquivoFisico.setDataChegada( new Date(arquivoAtual.lastModified()) );
    	arquivoFisico.setDataInclusao( new Date() );
    	arquivoFisico.setNomeArquivo( nomeArquivoAtual );
    	arquivoFisico.setStatusArquivo(StatusArquivoEnum.ARQUIVO_OK.getChave());
    	arquivoFisico.setTamanho(arquivoAtual.length());
    	arquivoFisico.setIdOrigemArquivo(layouts.getIdOrigemArquivo());

    }

    private void atualizaDadosArquivoDiario() {
    	arquivoDiario.setArquivoFisico(arquivoFisico);
    	arquivoDiario.setDataInicioPreProc(new Date());
    	arquivoDiario.setStatusProc( StatusProcessamentoEnum.PRE_PROCESSANDO.getChave() );
    }

    /**
     * Runs the main pass over one file. Each line goes to processarLinha inside a transaction that
     * is committed every 500 lines, and the loop stops at the first line that returns false.
     * Unresolved keys are recorded and validacoesFinais sets the outcome. Any exception other than
     * ValidationException is reported and still passes through validacoesFinais with sucesso
     * false, and the finally block commits whatever is open.
     */
    private void processarLinhaALinha(File arquivo) {

        // Zeroed here because inicializaVariaveisGlobais resets the counter only when temHeader is
        // false, and temHeader may still be true from the previous file.
        nroLinhas = 0;

    	inicializaVariaveisGlobais();

    	if(isGetNet()){
    		// The isGetNet() pre-scan fills codEcXIdTerminal; when it fails it has already
    		// reported and moved the file, so nothing more is done.
    		if (!carregaCodigosOrigemIdTerminal(arquivo))
    			return;
    	}

        LineIterator iter = null;

        try {
            iter = criaIterator(arquivo);
        } catch (IOException e1) {
            e1.printStackTrace();
            return;
        }

        String linha = new String();

        try {

            boolean sucesso = true;

            GerenciadorConexao.beginTransaction();

            // A physical row with an id was loaded and then detached by the clear in
            // gerarArquivoFisicoEDiario, so it is reloaded; a new row is saved first so the stored
            // lines can reference it.
            if (arquivoFisico.getId() != null){

                recarregaArquivoDiarioEFisico();

            } else {

                salvaArquivoFisico();

            }

            enviouEmailLayout = false;

            while (iter.hasNext()) {   

            	linha = iter.nextLine();
            	enviouEmail = false;
            	nroLinhas++;

            	// Acts only while no layout is loaded, which in practice means the first line.
            	carregaLayoutAtual(linha);          

            	if ((nroLinhas % 500) == 0) {
            		salvarArquivoFisicoEDiario();

            		GerenciadorConexao.commitTransaction();          
            		GerenciadorConexao.getEntityManager().clear();
            		GerenciadorConexao.beginTransaction();          

            		if (arquivoFisico.getId() != null){
            			recarregaArquivoDiarioEFisico();
            		}
            	}

            	// Both split caches are dropped so that every field of this line is extracted from
            	// this line.
            	splitLinha = null;
            	layouts.setSplitLinha(null);
            	sucesso = processarLinha(linha);

            	// processarLinha returns false only after an unexpected exception, and the rest of
            	// the file is then left unread.
            	if (!sucesso)
            		break;

            }

            // The list is stored only when not empty, keyed by file name, movement date and
            // inclusion date, for the per-path mail in processa.
            if(codigosOrigem != null && !codigosOrigem.isEmpty()){
            	ArqCodOriNaoEncontrado arqCod = new ArqCodOriNaoEncontrado();
            	arqCod.setArquivo(nomeArquivoAtual);
            	arqCod.setDataMovimento(dataMovimento);
            	arqCod.setDataProcessamento(arquivoFisico.getDataInclusao());
            	codOrigemNaoEncontrados.put(arqCod, codigosOrigem);
            }
            iter.close();

            // enviarEmail true here lets validacoesFinais send the line-count mail.
            validacoesFinais(sucesso, linha, true);


        } catch (ValidationException e) {

        } catch (Exception e) {
        	// The failure is reported once by tratamentoErro, and validacoesFinais gets
        	// enviarEmail false so no second mail about the counts follows.
        	iter.close();

            tratamentoErro(linha, e);
            try {
				validacoesFinais(false, linha, false);
			} catch (MetaException e1) {
				e1.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
        } finally {

            try {
                // Runs after success and after failure alike, so the rows and status changes made
                // so far are committed.
                GerenciadorConexao.commitTransaction();
                GerenciadorConexao.getEntityManager().clear();
            } catch (Exception e) {
                logger.error(ExceptionUtil.getStackTrace(e));
            }


            LineIterator.closeQuietly(iter);
        }  
    }

    /**
     * Loads the layout only when none is current; a LayoutException is reported and reading goes
     * on, so the later layout lookups fail line by line.
     */
    private void carregaLayoutAtual(String linha) {
    	if(layouts.layoutAtual() == null){
    		try {
    			layouts.setSplitLinha(null);
    			layouts.carregaLayout(linha);    			        		
    		} catch (LayoutException e) {
    			this.tratamentoErro(linha, e);
    		}        				
    	}    		
    }

    private void recarregaArquivoDiarioEFisico() throws MetaException {
        // The daily row is replaced only when found; otherwise the unsaved in-memory one is kept.
        // The physical row is fetched again by name.
        ArquivoDiario arqDia = this.arquivoDiarioDao.existeArquivoDiario(arquivoFisico);
        if (arqDia != null) 
            arquivoDiario = arqDia;

        arquivoFisico = this.arquivoFisicoDao.existeArquivoFisico(arquivoFisico.getNomeArquivo());
    }

    //Faz leitura do codigo origem e id terminal
    private boolean carregaCodigosOrigemIdTerminal(File arquivo) {

        codEcXIdTerminal.clear();
    	LineIterator iter = null;

        try {
            iter = criaIterator(arquivo);
        } catch (IOException e1) {
            e1.printStackTrace();
            return false;
        }

        String linha = new String();
        try{

        	while (iter.hasNext()) {   
        		linha = iter.nextLine();

        		// The layout is loaded from the first line, just as in the main pass.
        		if (layouts.layoutAtual() == null){
        			try {
        				layouts.carregaLayout(linha);

        			} catch (LayoutException e) {
        				this.tratamentoErro(linha, e);
        			}

        		}
        		
        		extrairCodigosOrigemIdTerminal(linha);

        	}
        }catch(Exception e){
        	// Any exception, such as a non-numeric RV, is reported, moves the file to the
        	// pre-processing error folder and makes the caller skip the file.
        	iter.close();
        	this.tratamentoErro(linha, e);
        	moverPastaErro();
        	return false;

        }

        LineIterator.closeQuietly(iter);
        return true;
    }

    /**
     * Collects code of origin and terminal for each RV from active record lines whose type value
     * is "2"; header and trailer lines, and any line whose layout lookup fails, are skipped
     * without a report.
     */
    private void extrairCodigosOrigemIdTerminal(String linha) throws MetaException {

        LayoutInformacao auxTipoReg = null;
        try {
            auxTipoReg = layouts.layoutInformacao(TipoRegistroEnum.HEADER, TipoCampoEnum.TIPO_REGISTRO);
        } catch (LayoutException e1) {
            return; //erro nao trata aqui
        }

        // Positions are 1-based and inclusive: with posIni 1 and posFim 2, substring(0, 2) takes
        // the first two characters.
        if (linha.substring(auxTipoReg.getPosIni() - 1, auxTipoReg.getPosFim()).equals(auxTipoReg.getValorFixo()))
            return;

        auxTipoReg = null;
        try {
            auxTipoReg = layouts.layoutInformacao(TipoRegistroEnum.TRAILLER, TipoCampoEnum.TIPO_REGISTRO);
        } catch (LayoutException e) {
            return; //erro nao trata aqui
        }

        if (linha.substring(auxTipoReg.getPosIni() - 1, auxTipoReg.getPosFim()).equals(auxTipoReg.getValorFixo()))
            return;

        try {
            // Passing the line lets the layout manager choose the record layout from the line's
            // own type field.
            auxTipoReg = layouts.layoutInformacao(TipoRegistroEnum.REGISTRO, TipoCampoEnum.TIPO_REGISTRO, linha, null);
        } catch (LayoutException e) {
            return; //erro nao trata aqui
        }

        if (!auxTipoReg.getLayoutTipoRegistro().isAtivo()) {
            return;
        }

        if ("2".equalsIgnoreCase(auxTipoReg.getValorFixo())) {
        	
        	LayoutInformacao aux;
            try {
                aux = layouts.layoutInformacao(TipoRegistroEnum.REGISTRO, TipoCampoEnum.NUMERO_RV, null, auxTipoReg.getLayoutTipoRegistro());
            } catch (LayoutException e) {
                return; //erro nao trata aqui
            }
            // A non-numeric RV throws NumberFormatException, which ends the pre-scan through the
            // catch in carregaCodigosOrigemIdTerminal.
            Integer numeroRv = Integer.valueOf(linha.substring(aux.getPosIni() - 1, aux.getPosFim()));

            // The first type "2" line of an RV wins; later lines with the same RV are ignored.
            if (!codEcXIdTerminal.containsKey(numeroRv)) {
            	
                 CodigoOrigemIdTerminal codId = new CodigoOrigemIdTerminal();

                try {
                    aux = layouts.layoutInformacao(TipoRegistroEnum.REGISTRO, TipoCampoEnum.CODIGO_ESTABELECIMENTO, null, auxTipoReg.getLayoutTipoRegistro());
                } catch (LayoutException e) {
                    return; //erro nao trata aqui
                }

                codId.setCodigoOrigem(linha.substring(aux.getPosIni() - 1, aux.getPosFim()));

                try {
                    aux = layouts.layoutInformacao(TipoRegistroEnum.REGISTRO, TipoCampoEnum.NUMERO_TERMINAL, null, auxTipoReg.getLayoutTipoRegistro());
                } catch (LayoutException e) {
                    return; //erro nao trata aqui
                }

                codId.setIdTerminal(linha.substring(aux.getPosIni() - 1, aux.getPosFim()));

                codEcXIdTerminal.put(numeroRv, codId);
            }
        }
    }

    /**
     * False for the listed acquirers, whose store comes from record lines, a header store code or
     * a header CNPJ; for all others processarLinha reads CODIGO_ESTABELECIMENTO from the header
     * and resolves the store there.
     */
    private boolean temCodOrigemNoHeader() {

    	if (isDmCard())
    		return false;
    	
    	if (isVerdeCard())
    		return false;
    		
    	if (isSWEX())
    		return false;

        if (isCTF())
        	return false;

        if (isLOJA())
        	return false;
        
        if (isLOJASHELL())
        	return false;

        if (isLojaB2W())
        	return false;
        
        if (isLojaAME())
        	return false;

        if (isGesplan())
        	return false;

        if (isDepositoBancario())
        	return false;
        
        if(isPSPSantander()){
        	return false;
        }
        
        return true;
    }

    private boolean isVerdeCard() {
		
		// Each isXxx() test compares codigoOrigemArq with one fixed acquirer code, ignoring case.
		if ("VE".equalsIgnoreCase(codigoOrigemArq))
			return true;
		
		return false;
	}

	private boolean isSWEX() {
		
        if ("IA".equalsIgnoreCase(codigoOrigemArq))
            return true;
        return false;
	}

	private boolean isCredSystem() {
        if ("88".equalsIgnoreCase(codigoOrigemArq))
            return true;
        return false;
    }

	private boolean isDmCard() {

		if ("DM".equalsIgnoreCase(codigoOrigemArq))
			return true;

		return false;
	}

	private boolean isCTF() {

        if ("I1".equalsIgnoreCase(codigoOrigemArq))
            return true;

        return false;
    }

    private boolean isPayly() {

        if ("PL".equalsIgnoreCase(codigoOrigemArq))
            return true;

        return false;

    }

    private boolean isSTF() {

        if ("I4".equalsIgnoreCase(codigoOrigemArq))
            return true;

        return false;
    }

    private boolean isVTEX() {

    	if ("I9".equalsIgnoreCase(codigoOrigemArq))
    		return true;

    	return false;

    }

    private boolean isLOJA() {

    	if ("I7".equalsIgnoreCase(codigoOrigemArq))
    		return true;

    	return false;

    }

    private boolean isAME() {

    	if ("AM".equalsIgnoreCase(codigoOrigemArq))
    		return true;

    	return false;

    }

    private boolean isLOJASHELL() {

    	if ("IS".equalsIgnoreCase(codigoOrigemArq))
    		return true;

    	return false;

    }

    private boolean isLTM() {

    	// Two codes select this acquirer.
    	if ("RF".equalsIgnoreCase(codigoOrigemArq) || "6A".equalsIgnoreCase(codigoOrigemArq))
    		return true;

    	return false;

    }

    public boolean isDTef(){

    	return "I8".equalsIgnoreCase(codigoOrigemArq);
    }

    public boolean isLojaB2W(){

    	return "I0".equalsIgnoreCase(codigoOrigemArq);
    }

    public boolean isLojaAME(){

    	return "J0".equalsIgnoreCase(codigoOrigemArq);
    }

    public boolean isCetelem(){

    	return "85".equalsIgnoreCase(codigoOrigemArq);
    }

    public boolean isGesplan(){

    	return "GP".equalsIgnoreCase(codigoOrigemArq);
    }

    public boolean isDepositoBancario(){

    	return "DB".equalsIgnoreCase(codigoOrigemArq);
    }

    private boolean isMICROS(){

    	if ("I3".equalsIgnoreCase(codigoOrigemArq))
    		return true;

    	return false;
    }

    private boolean isGetNet(){

    	// True for "GS" in any case, or when the code occurs in the colon-separated list; indexOf
    	// is case-sensitive, so "G3" matches at index 9 but "g3" does not.
    	if (!"GS".equalsIgnoreCase(codigoOrigemArq)	&&
    		"G0:G1:G2:G3:G4:G5:G6:G7:G8:G9".indexOf(codigoOrigemArq) == -1)
    		return false;
    	else return true;
    }

    private boolean isBanri(){

        if ("40".equalsIgnoreCase(codigoOrigemArq))
            return true;

        return false;
    }

    private boolean isAmex() {
        if ("04".equalsIgnoreCase(codigoOrigemArq))
            return true;
        return false;
    }

    private boolean isPSPSantander() {
    	if("SD".equalsIgnoreCase(codigoOrigemArq))
    		return true;
    	return false;
    }

    private boolean isArquivoSemHeader(){
    	// Files of these acquirers have no header; they also appear in isArquivoSemTrailler, and
    	// processarLinha tests both together.
    	if(isDTef() || isSTF()){
    		return true;
    	}else{
    		return false;
    	}

    }

    /**
     * isVTEX() files have a header line but no trailer.
     */
    private boolean isArquivoSemTrailler(){
    	// isDTef() and isSTF() files have neither header nor trailer, while isVTEX() files have
    	// only the header.
    	if(isDTef() || isSTF() || isVTEX()){
    		return true;
    	}else{
    		return false;
    	}

    }

    private boolean isVerificaUsarCNPJ(){

    	// True for isDTef() and isLOJASHELL(), whose record lines are resolved by the CNPJ field.
    	if (!isDTef() && !isLOJASHELL()){
    		return false;
    	}else{
    		return true;
    	}
    }

    private LineIterator criaIterator(File arquivo) throws IOException {

        LineIterator iter = null;

        try {

            // The caller owns the iterator and must close it.
            iter = FileUtils.lineIterator(arquivo, "UTF-8");

        } catch (IOException e) {

            // The open failure is mailed and flagged in enviouEmail before being rethrown, so
            // callers only print or return.
            String erro = LocaleHelper.getLocaleString("nao_abriu_arquivo") + ": " + e.getMessage();

            EnviarEmailPreProcessador.enviarEmailErroLogProcessamento(codigoOrigemArq, layouts.getNomeAdquirente(), erro, arquivo.getAbsolutePath(), 0, "", "");
            enviouEmail = true;

            e.printStackTrace();

            throw e;

        }

        return iter;
    }

    /**
     * Called at the start of each file and again when a further header is met. In the second case
     * temHeader is still true, so nroLinhas and nroLinhaHeaderAtual keep counting through the
     * whole file, while the header-scoped values below start afresh.
     */
    private void inicializaVariaveisGlobais() {

        if (!temHeader) {
            nroLinhas = 0;  
            nroLinhaHeaderAtual = 0;
        } //inicializar qdo comecar um novo header
        temHeader = false;
        temTrailer = false;
        qtdLinhasTrailler = 0;
        dataMovimento = null;
        idLojaHeader = null;
        codigoTipoReg = null;
        codigoLojaHeader = null;
    }

    /**
     * Decides the file's outcome: a missing header, a count mismatch or a failed read leads to the
     * error folder and error statuses, anything else to moverArquivoProcessado with a status based
     * on size and stores. Both rows are saved at the end, except in the missing-header case, which
     * saves only the physical row.
     */
    private void validacoesFinais(boolean sucesso, String linha, boolean enviarEmail) throws Exception {

    	// Applies only to layouts that expect a header; when a layout error was already mailed,
    	// this branch is skipped and the checks below run instead.
    	if((!isArquivoSemHeader() && !isVTEX() && !temHeader) && !enviouEmailLayout){
    		moverPastaErro();
            EnviarEmailPreProcessador.enviarEmailErroLogProcessamento(codigoOrigemArq, layouts.getNomeAdquirente(), LocaleHelper.getLocaleString("arquivo_so_header"), arquivoAtual.getAbsolutePath(), 0, "", pathAtual.getLocalPreProcessamentoErro());
            arquivoFisico.setStatusArquivo(StatusArquivoEnum.SEM_HE_TR.getChave());
            this.salvaArquivoFisico();
            return;
    	}else{

    		// Any exception from this lookup leaves validacoesFinais and reaches its caller.
    		tipoReg = layouts.layoutInformacao(TipoRegistroEnum.TRAILLER, TipoCampoEnum.VALIDA_QUANTIDADE_REGISTRO);
    		if(tipoReg != null && tipoReg.getValorFixo() != null){
    			// The trailer's VALIDA_QUANTIDADE_REGISTRO fixed value is added to
    			// validaQuantLinha, which processa resets per file; the error branch below runs
    			// only while validaQuantLinha equals 1.
    			validaQuantLinha = validaQuantLinha + Integer.valueOf(tipoReg.getValorFixo());
    		}
    		//VALIDAÇÕES
    		if (!isArquivoSemHeader() && !isArquivoSemTrailler() && !(isVTEX()) &&
    				!(temHeader && temTrailer &&
    						(sucesso && (isAmex() || nroLinhas.equals(qtdLinhasTrailler)))) &&
    						(validaQuantLinha == null || validaQuantLinha.equals(1))) {

    			// Example of the count rule with validaQuantLinha at 1: a header, three records
    			// and a trailer give nroLinhas 5; a trailer count of 3 with a QUANTIDADE_REGISTROS
    			// fixed value of 2 gives 5 as well, so that file skips this branch, while a count
    			// of 4 lands here.
    			moverPastaErro();
    			arquivoFisico.setStatusArquivo(StatusArquivoEnum.ARQ_ERRO.getChave());
    			// After a layout error mail only the physical status changes; the daily row keeps
    			// its state.
    			if(!enviouEmailLayout){
    				arquivoDiario.setStatusProc(StatusProcessamentoEnum.ERRO_PRE_PROC.getChave());

    				// Mails only when the last line sent nothing, the caller allows it, at least
    				// one line was read, and header and trailer are not both present with matching
    				// counts; the mail text and status then tell a count mismatch from a missing
    				// header or trailer.
    				if (!enviouEmail && enviarEmail && nroLinhas >= 1 && !(temHeader && temTrailer && nroLinhas.equals(qtdLinhasTrailler))) {
    					String erro = "";

    					if (temHeader && temTrailer){
    						erro = LocaleHelper.getLocaleString("quantidade_linhas_divergente");
    						arquivoFisico.setStatusArquivo(StatusArquivoEnum.DIVERGENCIA_LINHAS.getChave());
    					}else{
    						erro = LocaleHelper.getLocaleString("arquivo_sem_header_ou_trailler");
    						arquivoFisico.setStatusArquivo(StatusArquivoEnum.SEM_HE_TR.getChave());
    					}
    					EnviarEmailPreProcessador.enviarEmailErroLogProcessamento(codigoOrigemArq, layouts.getNomeAdquirente(), erro, arquivoAtual.getAbsolutePath(), 0, "", pathAtual.getLocalPreProcessamentoErro());
    					try {
        					atualizarLogArquivoDiario(montaMsgErro(linha, erro), false);
        				} catch (Exception e1) {
        					e1.printStackTrace();
        				}
    				}

    			}

    		} else {
    			// Success path: the file goes to the destination folder when some store was found,
    			// and to the pre-processing error folder otherwise.
    			moverArquivoProcessado();
    			// Requires both header and trailer in the layout, so an isVTEX() file of two lines
    			// goes on to the store checks instead.
    			if (!isArquivoSemHeader() && !isArquivoSemTrailler() && nroLinhas == 2) {

    				//Arquivo só com header e trailler é considerado vazio
    				arquivoFisico.setStatusArquivo(StatusArquivoEnum.ARQ_VAZIO.getChave());
    				arquivoDiario.setStatusProc(StatusProcessamentoEnum.PROCESSADO_OK.getChave());

    				if(arquivoDiario.getArquivoDiarioLojas() != null){
    					for (ArquivoDiarioLoja arqLoja : arquivoDiario.getArquivoDiarioLojas()) {
    						arqLoja.setStatusProc(StatusProcessamentoEnum.PROCESSADO_OK.getChave());
    					}
    				}

    			}else if(achouLoja){
    				arquivoDiario.setStatusProc(StatusProcessamentoEnum.AGUARDANDO_PROCESSAMENTO.getChave());
    				arquivoFisico.setStatusArquivo(StatusArquivoEnum.ARQUIVO_OK.getChave());
    			}else{
    				arquivoDiario.setStatusProc(StatusProcessamentoEnum.NAO_ACHOU_LOJAS.getChave());
    			}
    		}

    		if (arquivoDiario != null)
    			arquivoDiario.setDataFimPreProc(new Date());

    		// The daily row is saved only under the conditions in salvarArquivoFisicoEDiario.
    		salvarArquivoFisicoEDiario();
    	}

    }

    private void moverPastaErro() {
		
		// Both paths keep the file's name and differ only in folder.
		String src  = pathAtual.getLocalPreProcessamento()    + File.separator + nomeArquivoAtual;
        String dest = pathAtual.getLocalPreProcessamentoErro() + File.separator + nomeArquivoAtual;
    	
		moveArquivo(src, dest);
	}

	/**
	 * Positional layouts take the 1-based inclusive range and trim it. Delimited layouts split the
	 * line once per line on the literal separator (Pattern.quote makes "|" plain text), take the
	 * 1-based posicao, trim it and remove double quotes, so with ";" the line "A";"B" gives B for
	 * posicao 2. Any failure, such as a range past the line's end, prints the trace and returns
	 * null.
	 */
	private String extraiValorLinha(String linha, LayoutInformacao campo)  {

    	try{
    		if (isPosicional())
    			return linha.substring(campo.getPosIni()-1, campo.getPosFim()).trim();

    		if (splitLinha == null)
            	splitLinha = linha.split(Pattern.quote(separador()));

            return splitLinha[campo.getPosicao()-1].trim().replaceAll("\"", "");  
    	}catch (Exception e) {
    		e.printStackTrace();
    	}
		return null;
    }

    private boolean isPosicional() {
        // Both names are lower-cased, so the separator type matches POSICIONAL whatever its case.
        return TipoSeparadorEnum.POSICIONAL.getNome().toLowerCase().equals(layouts.layoutAtual().getTipoSeparador().toLowerCase());
    }

    private String separador() {        
        return layouts.layoutAtual().getSeparador();
    }

    /**
     * Handles one line: special date handling on the first lines of some layouts, then the header
     * test, the trailer test, the record type, the isGetNet() RV and terminal, store resolution,
     * the daily-store link and finally storage of the line. Missing or inactive layouts store the
     * line and return true; NonUniqueResultException is reported and returns true;
     * ValidationException is rethrown, which makes processarLinhaALinha skip validacoesFinais; any
     * other exception returns false and ends the file.
     */
    private boolean processarLinha(String linha)
    		throws ValidationException {
        // Cleared so that a line whose store is not found does not inherit the previous line's
        // store.
        idLojaAtual = null;
        LayoutInformacao dataMovReg = null;
        boolean sucesso = true;
        Integer numRvAtual = null;

        try {

            // First line of a file with neither header nor trailer, or second line of an isVTEX()
            // file: it carries the date used as both movement and transaction date, and the
            // sequence number is 0. The line then goes on below as an ordinary record.
            if ((nroLinhas == 1 && (isArquivoSemHeader() && isArquivoSemTrailler())) ||
            		(nroLinhas == 2 && isVTEX() )) {

            	try{
            		// A missing layout stores the line as LAYOUT_NAO_ENCONTRADO and returns true,
            		// so reading continues.
            		dataMovReg = layouts.layoutInformacao(TipoRegistroEnum.REGISTRO, TipoCampoEnum.DATA_MOVIMENTO_HEADER);

            	}catch (LayoutException e) {
            		insereLinhaSemLayout(linha, e);
            		return true;

            	}

                // An inactive layout stores the line with the LAYOUT_NAO_ENCONTRADO status and
                // skips all other handling.
                if (!dataMovReg.getLayoutTipoRegistro().isAtivo()) {
                	insereLinhaInativa(linha);
                    return sucesso;
                }

                Date dataTransacao = extraiData(linha, dataMovReg);

                //a data do movimento vai ser igual a data da transação
                preencheDatasArquivoFisico(dataTransacao,dataTransacao);

                dataMovimento = dataTransacao;

                // Files without a header have no sequence number, so 0 is stored.
                arquivoDiario.setNumSeqArquivo(0);
                arquivoDiario.setIdOriArqArq(layouts.layoutAtual().getOrigemArquivoArq().getId());
                // Both date fields are now known, so the daily row can be saved; for these layouts
                // salvarArquivoFisicoEDiario saves it even without a header.
                salvarArquivoFisicoEDiario();

            } else if (nroLinhas == 1 && isVTEX()) {
                // The first line of an isVTEX() file is stored as the header and nothing else is
                // read from it.
                registroArquivoDaoBean.validaEInsere(nroLinhas, arquivoFisico, linha, false, TipoRegistroEnum.HEADER.getChave(), null, null, null, StatusRegistroEnum.REG_OK);
                return sucesso;
            }

            //arquivo com header e trailer
            if (!isArquivoSemHeader() && !isArquivoSemTrailler()) {
                try{
                	// codTipoReg now holds the header type field; when the header layout is
                	// inactive, every line of the file returns here and is stored as inactive.
                	codTipoReg = this.layouts.layoutInformacao(TipoRegistroEnum.HEADER, TipoCampoEnum.TIPO_REGISTRO);
                }catch (LayoutException e) {
                	insereLinhaSemLayout(linha, e);
                	return true;
                }

                if (!codTipoReg.getLayoutTipoRegistro().isAtivo()) {
                	insereLinhaInativa(linha);
                    return sucesso;
                }
            }

            // A line is a header when its type field equals the header layout's fixed value.
            if (!isArquivoSemHeader() && codTipoReg != null &&
                    extraiValorLinha(linha, codTipoReg).equals(codTipoReg.getValorFixo())) {

                //HEADER
                if (temHeader)
                    inicializaVariaveisGlobais();

                temHeader = true;
                numSeqHeaderAtual = null;

                try{
                	tipoReg = this.layouts.layoutInformacao(TipoRegistroEnum.HEADER, TipoCampoEnum.DATA_MOVIMENTO_HEADER);
                }catch (LayoutException e) {
                	insereLinhaSemLayout(linha, e);
                	return true;
                }

                dataMovimento = extraiData(linha, tipoReg);

                if (dataMovimento == null){
                	throw new MetaException(null, "Data do movimento está nula. Possívelmente o formato de data está cadastrado errado no banco. Formato no banco: "+tipoReg.getValorFixo());
                }
                // getDataTransacao gives the day before the movement date, or the same day for
                // isPSPSantander().
                preencheDatasArquivoFisico(dataMovimento, getDataTransacao());

                try{
                	tipoReg =  this.layouts.layoutInformacao(TipoRegistroEnum.HEADER,TipoCampoEnum.NUM_SEQ_HEADER);
                }catch (LayoutException e) {
    				insereLinhaSemLayout(linha,e);
    				return true;
    			}

                // A non-numeric sequence throws NumberFormatException, which reaches the generic
                // catch and ends the file.
                numSeqHeaderAtual = Integer.valueOf(extraiValorLinha(linha, tipoReg));

                arquivoDiario.setNumSeqArquivo(numSeqHeaderAtual);
                arquivoDiario.setIdOriArqArq(layouts.layoutAtual().getOrigemArquivoArq().getId());

                // temHeader is already true, so the daily row is saved here along with the
                // physical row.
                salvarArquivoFisicoEDiario();

                nroLinhaHeaderAtual = nroLinhas;

                String codigoOrigem = null;
                ArquivoLoja arqLoja = null;
                StatusRegistroEnum statusReg = StatusRegistroEnum.REG_OK;

                // The header's store is resolved by code of origin, or the isLOJA() store code is
                // kept for the record lines, or the CNPJ is looked up for temCNPJHeader();
                // otherwise the header is stored as COD_ORIGEM_INEXISTENTE.
                if (temCodOrigemNoHeader()) {

                	try{
                		tipoReg = layouts.layoutInformacao(TipoRegistroEnum.HEADER,TipoCampoEnum.CODIGO_ESTABELECIMENTO);
                	}catch (LayoutException e) {
    					insereLinhaSemLayout(linha,e);
    					return true;
    				}

                    codigoOrigem = extraiValorLinha(linha, tipoReg);
                    // Sets idLojaAtual, or adds the code to codigosOrigem when no store matches.
                    buscarLojaPorCodigoOrigem(linha, codigoOrigem, null);

                    if (idLojaAtual != null) {
                        arqLoja = pesquisarArquivoLoja(idLojaAtual);
                    } else {
                        statusReg = StatusRegistroEnum.COD_ORIGEM_NAO_ENCONTRADO;
                    }

                    // arquivoLojaAtual is the store row last set by pesquisarArquivoLoja.
                    if(arquivoLojaAtual != null){
                    	adicionarLojaArquivoDiario(arquivoLojaAtual, StatusProcessamentoEnum.AGUARDANDO_PROCESSAMENTO);
                    }

                } else if (isLOJA()) {
                	codLoja = this.layouts.layoutInformacao(TipoRegistroEnum.HEADER,TipoCampoEnum.CODIGO_LOJA);
                	codigoLojaHeader = extraiValorLinha(linha, codLoja);
                } else if(temCNPJHeader()){
                	String cnpj = extraiCnpjHeader(linha);
                	if(!StringUtils.isEmpty(cnpj)){
                		buscarLojaPorCNPJ(linha, cnpj);
                	}
                } else {
                    statusReg = StatusRegistroEnum.COD_ORIGEM_INEXISTENTE;
                }

                incluirLinhaHeader(linha, nroLinhaHeaderAtual, codigoOrigem, null, arqLoja, statusReg);
                // Kept for the record lines: verificaAgrupamento groups other stores under it and
                // isPSPSantander() falls back to it.
                idLojaHeader = idLojaAtual;

                return sucesso;
            }

            if (!isArquivoSemTrailler()) {
            	try{
            		// codTipoReg is switched to the trailer type field before the trailer test.
            		codTipoReg = this.layouts.layoutInformacao(TipoRegistroEnum.TRAILLER,TipoCampoEnum.TIPO_REGISTRO);
            	}catch (LayoutException e) {
            		insereLinhaSemLayout(linha, e);
            		return true;
            	}

            	if (!codTipoReg.getLayoutTipoRegistro().isAtivo()) {
            		insereLinhaInativa(linha);
            		return sucesso;
            	}
            }

            //TRAILLER
            if (!isArquivoSemTrailler() && extraiValorLinha(linha, codTipoReg).equals(codTipoReg.getValorFixo())) {
                temTrailer = true;

                try{
                	tipoReg = this.layouts.layoutInformacao(TipoRegistroEnum.TRAILLER,TipoCampoEnum.QUANTIDADE_REGISTROS);
                }catch (LayoutException e) {
    				insereLinhaSemLayout(linha, e);
    				return true;
    			}

                // Example: a count field "000003" with a fixed value of "2" gives 5, which
                // validacoesFinais compares with nroLinhas.
                qtdLinhasTrailler = Integer.valueOf(extraiValorLinha(linha, tipoReg));

                if (tipoReg.getValorFixo() != null) {
                    qtdLinhasTrailler = qtdLinhasTrailler + Integer.valueOf(tipoReg.getValorFixo());
                }

                // The trailer is stored under its own layout's type code, without store data.
                registroArquivoDaoBean.validaEInsere(nroLinhas, arquivoFisico, linha, false, tipoReg.getLayoutTipoRegistro().getTipoRegistro(), null, null, null, StatusRegistroEnum.REG_OK);

                return sucesso;
            }

            //NÃO É HEADER NEM TRAILLER
            if (!isArquivoSemHeader() && !isArquivoSemTrailler()) {
            	try{
            		// The line itself is passed so that the record layout is chosen from its type
            		// field.
            		codTipoReg = this.layouts.layoutInformacao(TipoRegistroEnum.REGISTRO,TipoCampoEnum.TIPO_REGISTRO,linha,null);
            	}catch (LayoutException e) {
    				insereLinhaSemLayout(linha, e);
    				return true;
    			}

            	if (!codTipoReg.getLayoutTipoRegistro().isAtivo()) {
            		insereLinhaInativa(linha);
            		return sucesso;
            	}
            	codigoTipoReg = codTipoReg.getValorFixo();
            }

            String idTerminal = null;

            if (isGetNet()){

                LayoutInformacao aux;

                // For types 1, 2, 5 and 6 the RV is read and the terminal is taken from the
                // pre-scan map; an RV missing from the map leaves the terminal null.
                if ("1".equalsIgnoreCase(codigoTipoReg) ||
                    "2".equalsIgnoreCase(codigoTipoReg) ||      
                    "5".equalsIgnoreCase(codigoTipoReg) ||
                    "6".equalsIgnoreCase(codigoTipoReg)){

                    try {
                        aux = layouts.layoutInformacao(TipoRegistroEnum.REGISTRO, TipoCampoEnum.NUMERO_RV, null, codTipoReg.getLayoutTipoRegistro());
                    } catch (LayoutException e) {
                        insereLinhaSemLayout(linha, e);
                        return true;
                    }

                    Integer numeroRv = Integer.valueOf(extraiValorLinha(linha, aux));

                    CodigoOrigemIdTerminal codId = codEcXIdTerminal.get(numeroRv);

                    if (codId != null) {
                        idTerminal = codId.getIdTerminal();
                    }
                    numRvAtual = numeroRv;
                }

                // Type 3 lines carry their own terminal, and the RV is kept to link back to the
                // previous line.
                if ("3".equalsIgnoreCase(codigoTipoReg)){
                    try {
                        aux = layouts.layoutInformacao(TipoRegistroEnum.REGISTRO, TipoCampoEnum.NUMERO_TERMINAL, null, codTipoReg.getLayoutTipoRegistro());
                    } catch (LayoutException e) {
                        insereLinhaSemLayout(linha, e);
                        return true;
                    }

                    idTerminal = extraiValorLinha(linha, aux);
                    try {
                        LayoutInformacao auxRv = layouts.layoutInformacao(TipoRegistroEnum.REGISTRO, TipoCampoEnum.NUMERO_RV, null, codTipoReg.getLayoutTipoRegistro());

                        numRvAtual = Integer.valueOf(extraiValorLinha(linha, auxRv));
                    } catch (LayoutException e) {
                        insereLinhaSemLayout(linha, e);
                        return true;
                    }
                }
            }

            // Sets idLojaAtual and returns the key used for the lookup, which is stored with the
            // line.
            String codigoOrigem = buscaLojaLinhaRegistro(linha, idTerminal);

            // Santander: se a loja não foi encontrada no registro, usa a loja do header
        	if(isPSPSantander() && idLojaHeader != null && idLojaAtual == null){
        		idLojaAtual = idLojaHeader;
        	}
        	
            ArquivoLoja arqLoja = null;
            StatusRegistroEnum statusReg = StatusRegistroEnum.REG_OK;

            // isVTEX() files look up the store row even without a header; others need a header
            // already seen or a file with neither header nor trailer, and otherwise the line is
            // marked COD_ORIGEM_NAO_ENCONTRADO.
            if (isVTEX()) {
                arqLoja = pesquisarArquivoLoja(idLojaAtual);
            } else if (idLojaAtual != null && (temHeader || (isArquivoSemHeader() && isArquivoSemTrailler()))) {
                arqLoja = pesquisarArquivoLoja(idLojaAtual);
            } else {
                statusReg = StatusRegistroEnum.COD_ORIGEM_NAO_ENCONTRADO;
            }

            if (isVTEX()) {
            	adicionarLojaArquivoDiario(arquivoLojaAtual, StatusProcessamentoEnum.AGUARDANDO_PROCESSAMENTO);
            } else if (arquivoLojaAtual != null && (temHeader || (isArquivoSemHeader() && isArquivoSemTrailler()))) {
            	StatusProcessamentoEnum statusProcessamento = StatusProcessamentoEnum.AGUARDANDO_PROCESSAMENTO;

            	// For isPayly() a store whose code has no valid optin is linked as
            	// AGUARDANDO_AUTORIZACAO instead of AGUARDANDO_PROCESSAMENTO.
            	if (isPayly() && !codigoOrigemDao.isValidOptin(codigoOrigem, this.layouts.getIdAdquirente())) {
            			statusProcessamento = StatusProcessamentoEnum.AGUARDANDO_AUTORIZACAO;
            	}
            	adicionarLojaArquivoDiario(arquivoLojaAtual, statusProcessamento);
            }

            registroArquivoDaoBean.validaEInsere(nroLinhas, arquivoFisico, linha, false, TipoRegistroEnum.REGISTRO.getChave(),
                    codigoOrigem, idTerminal, arqLoja, statusReg);

            // atualiza o id do registro agregador somente se encontrar a linha filho do registro
        	if (isGetNet()){

        		if ("3".equalsIgnoreCase(codigoTipoReg) && numRvAtual.equals(numRvAnterior))
        			registroArquivoDaoBean.atualizaArquivoLoja(arqLoja, arquivoFisico, (nroLinhas - 1));

        		// Updated on every isGetNet() record line; it becomes null after types that read
        		// no RV.
        		numRvAnterior = numRvAtual;
        	}

        } catch (ValidationException e) {
            throw e;

        }catch (NonUniqueResultException e) {
        	// Several matching rows are reported, but the line is not stored and reading goes on.
        	tratamentoErro(linha, e);
        	return sucesso;
        } catch (Exception e) {
            // Any other failure is reported and stops the file.
            sucesso = false;
            tratamentoErro(linha, e);
        }

        return sucesso;
    }

    private String extraiCnpjHeader(String linha) throws MetaException {
    	
    	LayoutInformacao layoutCnpj = this.layouts.layoutInformacao(TipoRegistroEnum.HEADER, TipoCampoEnum.CNPJ_ESTABELECIMENTO);

    	return extraiValorLinha(linha, layoutCnpj);    	
	}

	private boolean temCNPJHeader() {
    	// Only isPSPSantander() resolves the header store by CNPJ.
    	if(isPSPSantander()){        	
    		return true;
    	}else{
    		return false;
    	}
	}

	private Date getDataTransacao() {

    	// The transaction date is one day before the movement date, except for isPSPSantander(),
    	// where both dates are equal.
    	Date dataTransacao = DateUtil.somaDiminuiDias(dataMovimento, -1);

    	if(isPSPSantander()){
    		dataTransacao = dataMovimento;
    	}
    	return dataTransacao;
	}

	private void preencheDatasArquivoFisico(Date dataMovimento, Date dataTransacao) {
        arquivoFisico.setDataMovimento(dataMovimento);
        arquivoFisico.setDataTransacao(dataTransacao);
    }

    private void insereLinhaInativa(String linha) throws Exception {
    	// Uses the type of whichever layout codTipoReg last held; unlike insereLinhaSemLayout,
    	// nothing is reported.
    	registroArquivoDaoBean.validaEInsere(nroLinhas, arquivoFisico, linha, false, codTipoReg.getLayoutTipoRegistro().getTipoRegistro(), null, null, null,
                StatusRegistroEnum.LAYOUT_NAO_ENCONTRADO);
    }

    private void insereLinhaSemLayout(String linha, LayoutException e) throws Exception {
        // Stored with no type; only the first such line per file calls tratamentoErro, which also
        // sets enviouEmailLayout.
        registroArquivoDaoBean.validaEInsere(nroLinhas, arquivoFisico, linha, false, null, null, null, null, StatusRegistroEnum.LAYOUT_NAO_ENCONTRADO);

        if (!enviouEmailNaoAchouLayout) {
            tratamentoErro(linha, e);
        }

        enviouEmailNaoAchouLayout = true;
    }

    /**
     * The physical row is always saved; the daily row is saved for isVTEX(), or once a header was
     * seen, or for files with neither header nor trailer.
     */
    private void salvarArquivoFisicoEDiario() throws MetaException {
        salvaArquivoFisico();

        //o arquivo diario so e gravado apos o header ou em arquivos sem header e trailer
        if(isVTEX()){
        	if (arquivoDiario != null) {
        		arquivoDiario.setArquivoFisico(arquivoFisico);
        		salvaArquivoDiario();
        	}
        }else if (((temHeader || (isArquivoSemHeader() && isArquivoSemTrailler())) && arquivoDiario != null)) {
            arquivoDiario.setArquivoFisico(arquivoFisico);
            salvaArquivoDiario();

        }
    }

    private void salvaArquivoDiario() throws MetaException {
        // The returned entity replaces the field, so later saves and links use the instance the
        // DAO returned.
        arquivoDiario = this.arquivoDiarioDao.saveOrUpdate(arquivoDiario);
    }

    private void salvaArquivoFisico() throws MetaException {
        arquivoFisico = this.arquivoFisicoDao.saveOrUpdate(arquivoFisico);
    }

    /**
     * Builds the store lookup key for a record line according to the acquirer, then resolves it: a
     * code of origin is tried first, then a CNPJ when no header store code exists, then the header
     * store code with the CNPJ, and otherwise company plus store. Returns the key it used.
     */
    private String buscaLojaLinhaRegistro(String linha, String idTerminal) throws Exception {

        String cnpj = null;

        String codigoOrigem = null;
        String retorno = null;
        String empresa = null;
        String loja = null;

        if(isBanri()){

            // layout com rede
            if (ArquivosBanriEnum.GRUPO1.getChave().contains(layouts.getIdArquivoAtual().trim())){

                LayoutInformacao redeLay = layouts.layoutInformacao(TipoRegistroEnum.REGISTRO, TipoCampoEnum.REDE);
                LayoutInformacao estabLay = layouts.layoutInformacao(TipoRegistroEnum.REGISTRO,TipoCampoEnum.ESTABELECIMENTO);
                String rede = extraiValorLinha(linha, redeLay);
                String estab = extraiValorLinha(linha, estabLay);

                // A network field of all zeros means the store is found by CNPJ; otherwise the
                // code is built, e.g. network "01234567890" and establishment "000000000001234"
                // give "1234567" + "00" + "1234" + "00", which is "123456700123400".
                if ("00000000000".equals(rede)){
                    cnpj = extraiCnpjEstabelecimento(linha);
                }else{
                    codigoOrigem = rede.substring(1, 8)+"00"+estab.substring(11)+"00";
                }
                // layout com cnpj do estabelecimento
            }else if (ArquivosBanriEnum.GRUPO2.getChave().contains(layouts.getIdArquivoAtual().trim())){
                cnpj = extraiCnpjEstabelecimento(linha);

                // layout com rede/estabelecimento
            }else{
                LayoutInformacao redeEstabLay = layouts.layoutInformacao(TipoRegistroEnum.REGISTRO, TipoCampoEnum.REDE_ESTABELECIMENTO);
                codigoOrigem = extraiValorLinha(linha, redeEstabLay);
            }

        }else if (isVerificaUsarCNPJ()){
            cnpj = extraiCnpjEstabelecimento(linha);
        } else if (isLOJA()) {
        	// isLOJA() reads the line's CNPJ, which is combined with the header store code further
        	// down.
        	cnpj = extraiCnpjEstabelecimento(linha);
		} else if (isCTF() || isLojaB2W() || isLojaAME() || isGesplan() || isDepositoBancario()) {

			// These acquirers resolve stores by company and store fields, and codigoOrigem stays
			// null so the last branch below is used.
			codEmpresa = this.layouts.layoutInformacao(TipoRegistroEnum.REGISTRO, TipoCampoEnum.CODIGO_EMPRESA);
			empresa = extraiValorLinha(linha, codEmpresa);

			codLoja = this.layouts.layoutInformacao(TipoRegistroEnum.REGISTRO, TipoCampoEnum.CODIGO_LOJA);
			loja = extraiValorLinha(linha, codLoja);

		}else if (isMICROS()){

			codEstab = this.layouts.layoutInformacao(TipoRegistroEnum.REGISTRO,TipoCampoEnum.CODIGO_ESTABELECIMENTO);
			codigoOrigem = extraiValorLinha(linha, codEstab);

		}else if (isSTF()){

			codLoja = this.layouts.layoutInformacao(TipoRegistroEnum.REGISTRO,TipoCampoEnum.CODIGO_LOJA);
			loja = extraiValorLinha(linha, codLoja);

			//Extrair empresa do nome do arquivo
			String nomeArquivo = this.arquivoFisico.getNomeArquivo();
			// The company is the text between the first and second '-' of the file name: for
			// "X-ABC-01.txt" it is "ABC", and the code of origin becomes "ABC" followed by the
			// store field.
			Integer indicePrimeiroTraco = nomeArquivo.indexOf("-");
			String textoDepoisdoTraco = nomeArquivo.substring(indicePrimeiroTraco+1, nomeArquivo.length());
			Integer indiceSegundoTraco = textoDepoisdoTraco.indexOf("-");
			empresa = textoDepoisdoTraco.substring(0, indiceSegundoTraco);

			codigoOrigem = empresa + loja;
		} else if (isVTEX()) {

			codEstab = this.layouts.layoutInformacao(TipoRegistroEnum.REGISTRO,TipoCampoEnum.CODIGO_ESTABELECIMENTO);

			// A fixed value in the layout is the store id itself, returned without cache or
			// lookup; a non-numeric value throws NumberFormatException.
			if (codEstab.getValorFixo() != null) {
				retorno = codEstab.getValorFixo(); //Valor fixo eh o codigo da loja
				idLojaAtual = Integer.valueOf(codEstab.getValorFixo());
				achouLoja = true;
				return retorno;
			}

			codigoOrigem = extraiValorLinha(linha, codEstab);

		} else {
			// Default: the code of origin is read from the layout of the record type that
			// processarLinha last set in codTipoReg.
			codEstab = layouts.layoutInformacao(TipoRegistroEnum.REGISTRO,TipoCampoEnum.CODIGO_ESTABELECIMENTO, null, codTipoReg.getLayoutTipoRegistro());
			codigoOrigem = extraiValorLinha(linha, codEstab);
		}

        if (codigoOrigem != null){
            buscarLojaPorCodigoOrigem(linha, codigoOrigem, idTerminal);
            retorno = codigoOrigem;
        } else if (cnpj != null && codigoLojaHeader == null) {
            buscarLojaPorCNPJ(linha, cnpj);
            retorno = cnpj;
        } else if (codigoLojaHeader != null) {
            buscaLojaporCNPJLOJA(linha, codigoLojaHeader, cnpj);
            retorno = codigoLojaHeader + cnpj;
        } else {
            buscarLojaPorEMPRESALOJA(linha, loja, empresa);
            retorno = empresa + loja;
        }

        return retorno;
    }

    private String extraiCnpjEstabelecimento(String linha) throws MetaException {

        LayoutInformacao cnpjEstab = layouts.layoutInformacao(TipoRegistroEnum.REGISTRO,TipoCampoEnum.CNPJ_ESTABELECIMENTO);
        String cnpj = extraiValorLinha(linha, cnpjEstab);

        return cnpj;
    }

    private void incluirLinhaHeader(String linha, Integer nroLinhaHeader, String codigoOrigem, String idTerminal, ArquivoLoja arquivoLoja, StatusRegistroEnum statusReg)
            throws Exception {
        registroArquivoDaoBean.validaEInsere(nroLinhaHeader, arquivoFisico, linha, false, TipoRegistroEnum.HEADER.getChave(), codigoOrigem, idTerminal, arquivoLoja, statusReg);
    }

    /**
     * Builds the message from the MetaException text, if any, and the stack trace. It is mailed
     * unless it is a LayoutException after a layout mail was already sent; then the flags are set,
     * the message logged and a log entry written at store level when possible. A failing log write
     * is only printed.
     */
    private void tratamentoErro(String linha, Exception e){

        StringBuilder erro = new StringBuilder();

        if (e instanceof MetaException) {
            erro.append(((MetaException) e).getMsg());
            erro.append("\n\r");

        }

        erro.append(ExceptionUtil.getStackTrace(e));

        if (!(e instanceof LayoutException) || !enviouEmailLayout) {
        	EnviarEmailPreProcessador.enviarEmailErroLogProcessamento(codigoOrigemArq, layouts.getNomeAdquirente(), erro.toString(), arquivoAtual.getAbsolutePath(), nroLinhas, linha, pathAtual.getLocalPreProcessamentoErro());
        }

        enviouEmail = true;
        if (e instanceof LayoutException) {
            enviouEmailLayout = true;
        }

        logger.error(erro.toString());

        try {
        	atualizarLogArquivoDiario(montaMsgErro(linha, erro.toString()), true);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
        e.printStackTrace();

    }

    private Date extraiData(String linha, LayoutInformacao dataMovReg) throws MetaException {
        String dataString = extraiValorLinha(linha, dataMovReg);
        // ddMMyyyy is the default, and the layout's fixed value overrides it.
        String formato = "ddMMyyyy";

        if (dataMovReg.getValorFixo() != null) {
            formato = dataMovReg.getValorFixo();
        }

        try {
            SimpleDateFormat format = new SimpleDateFormat(formato);
            // Acquirer-specific text changes happen before parsing, and any failure, including
            // those changes, becomes a MetaException that quotes the extracted text and the
            // format.
            dataString = tratamentoDataEspecifico(dataString);
            return format.parse(dataString);

        } catch (Exception e) {
            e.printStackTrace();
            throw new MetaException(e, "Ocorreu um erro ao formatar a data. Data extraída do arquivo : " + dataString + " . Formato utilizado para o parse :" + formato);
        }
    }

    private String tratamentoDataEspecifico(String dataString) {

        // isDTef() dates carry no year, so the current year is put in front: "1225" becomes the
        // current year followed by "1225", and the layout format must start with the year.
        if(isDTef()){
        	Integer ano = Calendar.getInstance().get(Calendar.YEAR);
        	dataString = ano.toString() + dataString;
        }else if(isVTEX()){
        	// Keeps the text after "(" up to the first "T": "(YYYY-MM-DDThh:mm)" gives
        	// "YYYY-MM-DD"; without "(" the text is kept from its start, and without "T" substring
        	// throws.
        	dataString = dataString.substring(dataString.indexOf("(") + 1, dataString.length());
        	dataString = dataString.substring(0, dataString.indexOf("T"));
        }

        return dataString;
    }

    private String montaMsgErro(String linha, String erro) {

        StringBuilder msg = new StringBuilder();

        msg.append(" Ocorreu um erro durante pré-processamento do extrato eletrônico. ");
        msg.append("\n\r");
        msg.append(" Arquivo: ");
        msg.append(arquivoAtual);
        msg.append("\n\r");
        msg.append(" Adquirente: ");
        msg.append(codigoOrigemArq);
        msg.append(" - ");
        msg.append(layouts.getNomeAdquirente());
        msg.append("\n\r");
        msg.append(" Número da Linha: ");
        msg.append(nroLinhas);
        msg.append("\n\r");
        msg.append(" Dados da Linha: ");
        msg.append(linha);
        msg.append("\n\r");
        msg.append(" Descrição do erro: ");
        msg.append(erro);

        return msg.toString();
    }

    /**
     * Writes an entry only when a daily row exists, it has an id or no idOriArqArq, and a header
     * was seen; both rows are saved first so the entry refers to stored rows. Before the first
     * header of a file with headers nothing is written.
     */
    private void atualizarLogArquivoDiario(String erro, boolean nivelLoja) throws Exception {

        ArquivoDiarioLojaLog log = new ArquivoDiarioLojaLog();
        log.setDataLog(new Date());
        log.setEnviouEmail(false);
        log.setTxtDescricaoLog(erro);

        if (this.arquivoDiario != null) {
        	if(this.arquivoDiario.getId() != null || this.arquivoDiario.getIdOriArqArq() == null){

        		if (temHeader) {
                salvarArquivoFisicoEDiario();

                    // The entry is attached to the current daily-store row only when the error is
                    // store-level and such a row exists; otherwise to the daily row.
                    if (arquivoDiarioLojaAtual != null && nivelLoja)
                    log.setArquivoDiarioLoja(arquivoDiarioLojaAtual);
                    else if (arquivoDiario != null)
                    log.setArquivoDiario(arquivoDiario);
                this.logDao.save(log);
            }
        }
    }
    }

    /**
     * Called only when a new store file row is built. A store other than the header's is marked as
     * grouped under the header store; the header's own store, or any store when the header gave
     * none, is ungrouped. Returns whether anything changed.
     */
    private boolean verificaAgrupamento(ArquivoLoja arqLoja) {

        if (idLojaHeader != null && !Objects.equals(idLojaAtual, idLojaHeader)) {
            // Example: header store 5 and line store 9 mark the row as grouped under 5; a row
            // already grouped under 5 is left as is and false is returned.
            if(!(arqLoja.isAgrupado()) ||
                    (arqLoja.isAgrupado() && arqLoja.getIdLojaAgrupadora() != null && !arqLoja.getIdLojaAgrupadora().equals(idLojaHeader))
            ){
                arqLoja.setAgrupado(true);
                arqLoja.setIdLojaAgrupadora(idLojaHeader);
                return true;
            }
        } else { 
            if (arqLoja.isAgrupado()) {

                arqLoja.setAgrupado(false);
                arqLoja.setIdLojaAgrupadora(null);
                return true;
            }
        }

        return false;
    }

    /**
     * Looks first in the cache by the trimmed code alone, then by code plus terminal, then asks
     * the database with the terminal and, if that fails and a terminal was given, without it. The
     * result is cached under the key that matched; a miss is added to codigosOrigem and is not
     * cached, so every later occurrence queries again.
     */
    private boolean buscarLojaPorCodigoOrigem(String linha, String codigoOrigem, String idTerminal) {

    	String key;
    	if (lojas.containsKey(codigoOrigem.trim())) {
    		idLojaAtual = lojas.get(codigoOrigem.trim());    		
    		achouLoja = true;
    		return true;		
    	}
    	if(idTerminal != null && !idTerminal.isEmpty()){
    		// Example: code " 123 " with terminal "T1" gives the key "123T1"; without a terminal
    		// the key is "123".
    		key  = codigoOrigem.trim() + idTerminal;
    	}else{
    		key = codigoOrigem.trim();
    	}
    	if (lojas.containsKey(key)) {
    		idLojaAtual = lojas.get(key);    		
    		achouLoja = true;
    		return true;		
    	}  
    	
    	idLojaAtual = carregarLoja(codigoOrigem, idTerminal);
    	if(idTerminal != null && !idTerminal.isEmpty()){
    		key  = codigoOrigem.trim() + idTerminal;
    	}else{
    		key = codigoOrigem.trim();
    	}
    	//APENAS PARA GETNET!!! SE AO TENTAR BUSCAR O CODIGO ORIGEM COM O ID TERMINAL O MESMO NAO FOR ENCONTRADO
    	//ELE DEVE SER BUSCADO SEM O ID TERMINAL
    	if(idLojaAtual == null && idTerminal != null && !idTerminal.isEmpty()){    		
    		idLojaAtual = carregarLoja(codigoOrigem, null);
    		// The fallback lookup without terminal is cached under the bare code, which the first
    		// check above then finds for any terminal.
    		key = codigoOrigem.trim();
    	}
    	if (idLojaAtual == null) { //Código de origem não encontrado
    		if(idTerminal != null){
    			// Trimmed only when a terminal was passed; header codes arrive with a null
    			// terminal and are recorded as extracted.
    			codigoOrigem = codigoOrigem.trim();	
    		}
    		if(codigosOrigem != null && !codigosOrigem.contains(codigoOrigem) ){
    			codigosOrigem.add(codigoOrigem);
    		}
    		return false;
    	}
    	lojas.put(key, idLojaAtual);        
    	achouLoja = true;
        return true;
    }
    
    /**
     * Same pattern keyed by the CNPJ: cache, then LojaDaoBean, with misses added to codigosOrigem
     * and not cached.
     */
    private boolean buscarLojaPorCNPJ (String linha, String cnpj) throws Exception {
    	
    	if (lojas.containsKey(cnpj)) {
    		idLojaAtual = lojas.get(cnpj);
    		achouLoja = true;
    		return true;		
    	}

        idLojaAtual = lojaDao.findLojaByCnpj(cnpj);

    	if (idLojaAtual == null) { // Loja não encontrada          
    		if(cnpj != null && !codigosOrigem.contains(cnpj) ){
    			codigosOrigem.add(cnpj);
    		}
    		return false;
		}
    	lojas.put(cnpj, idLojaAtual);
    	achouLoja = true;
    	return true;
    }
    
    /**
     * Keyed by the header store code followed by the CNPJ, and both are passed to the DAO.
     */
    private boolean buscaLojaporCNPJLOJA (String linha, String codigoloja, String cnpj) throws Exception{

    	if (lojas.containsKey(codigoloja + cnpj)) {
    		idLojaAtual = lojas.get(codigoloja + cnpj);
    		achouLoja = true;
    		return true;		
    	}

        idLojaAtual = lojaDao.findLojaByCNPJ(codigoloja, cnpj);

    	if (idLojaAtual == null) { // Loja não encontrada
    		if(codigoloja + cnpj != null && !codigosOrigem.contains(codigoloja + cnpj)){
    			codigosOrigem.add(codigoloja + cnpj);
    		}
    		return false;
		}
    	lojas.put(codigoloja + cnpj, idLojaAtual);
    	achouLoja = true;
    	return true;
    }
    
    /**
     * Keyed by company followed by store, while the DAO receives store first and company second.
     */
    private boolean buscarLojaPorEMPRESALOJA (String linha, String loja, String empresa) throws Exception{
    	
    	if (lojas.containsKey(empresa + loja)) {
    		idLojaAtual = lojas.get(empresa + loja);
    		achouLoja = true;
    		return true;		
    	}

        idLojaAtual = lojaDao.findLojaByEmpresa(loja, empresa);

    	if (idLojaAtual == null) { // Loja não encontrada
    		if(empresa + loja != null && !codigosOrigem.contains(empresa +loja)){
    			codigosOrigem.add(empresa + loja);
    		}
    		return false;
		}
    	lojas.put(empresa+loja, idLojaAtual);
    	achouLoja = true;
    	return true;
    }
    private Integer carregarLoja(String codigoOrigem, String idTerminal) {
    	
    	// The code is trimmed, and the lookup is limited to this acquirer's id.
    	return codigoOrigemDao.findLojaByCodigoOrigem(codigoOrigem.trim(), layouts.getIdAdquirente(), idTerminal);        
    }

    /**
     * New unsaved store row for this store, acquirer and origin; its grouping is set from the
     * header store before verificaEGravaArquivoLojaArq saves it.
     */
    private ArquivoLoja gerarArquivoLoja(Integer idLoja) throws Exception{
    	ArquivoLoja arqLoja = new ArquivoLoja();
    	arqLoja.setIdAdquirente(layouts.getIdAdquirente());
    	arqLoja.setIdLoja(idLoja);
    	arqLoja.setIdOriArq(layouts.layoutAtual().getOrigemArquivoArq().getOrigemArquivo().getId());
    	verificaAgrupamento(arqLoja);
    	return arqLoja;
    }

    private ArquivoLojaArq geraArquivoLojaArq(ArquivoLoja arqLoja){
    	// Reuses the row's existing link for the current layout's origin-file id, or builds a new
    	// unsaved one.
    	ArquivoLojaArq arqLojaArq = buscaArquivoLojaArq(arqLoja, layouts.layoutAtual().getOrigemArquivoArq().getId());

    	if(arqLojaArq == null){
    		arqLojaArq = new ArquivoLojaArq();
    		arqLojaArq.setArquivoLoja(arqLoja);
    		arqLojaArq.setIdOrigemArquivoArq(layouts.layoutAtual().getOrigemArquivoArq().getId());
    	}
		return arqLojaArq;
    }

    private ArquivoLojaArq buscaArquivoLojaArq(ArquivoLoja arqLoja,Integer idOrigemArquivoArq){
		if(arqLoja != null && arqLoja.getArquivoLojaArq() != null && arqLoja.getArquivoLojaArq().size() > 0){
			for (ArquivoLojaArq arqLArq : arqLoja.getArquivoLojaArq()) {
				// Linear search by origin-file id; the first match is returned.
				if (arqLArq.getIdOrigemArquivoArq().equals(idOrigemArquivoArq)) {
					return arqLArq;
				}
			}
		}
		return null;
    }
    
    
    /**
     * A cache miss loads the store row by store and origin id, creating it when absent; in both
     * cases its link to the current layout is ensured and cached. Example key: store 12 with
     * acquirer 3 gives "123". The result also becomes arquivoLojaAtual.
     */
    private ArquivoLoja pesquisarArquivoLoja(Integer idLojaAtual) throws Exception {
        
        String key = idLojaAtual + "" + layouts.getIdAdquirente();

        ArquivoLoja arqLoja = null;
        if (!arquivosLojas.containsKey(key)) {
            arqLoja = arquivoLojaDao.findArquivoLoja(idLojaAtual, layouts.getIdOrigemArquivo());

            if (arqLoja == null) {
                arqLoja = gerarArquivoLoja(idLojaAtual);
            }

            arqLoja = verificaEGravaArquivoLojaArq(key, arqLoja);

        } else {
            arqLoja = arquivosLojas.get(key);

            arqLoja = verificaEGravaArquivoLojaArq(key, arqLoja);
            arquivosLojas.put(key, arqLoja);
        }

        arquivoLojaAtual = arqLoja;
        return arqLoja;
    }

    private ArquivoLoja verificaEGravaArquivoLojaArq(String key, ArquivoLoja arqLoja) throws Exception {
        // The store row is saved before the link is built so the link can refer to a stored row.
        if(arqLoja != null && arqLoja.getId() == null){
        	arqLoja = arquivoLojaDao.saveDados(arqLoja);
        }

        ArquivoLojaArq arqLojArq = geraArquivoLojaArq(arqLoja);

        if(arqLojArq != null && arqLojArq.getId() == null){
            arqLojArq = arqLojArqDao.saveOrUpdate(arqLojArq);
        }

        //caso o set não possua o arquivoLojaArq vai ser inserido aqui.
        arqLoja.getArquivoLojaArq().add(arqLojArq);
        arquivosLojas.put(key, arqLoja);
        return arqLoja;
    }

    /**
     * Keeps one daily-store row per store row in the daily row's set: a row found by equals is
     * reused as is, keeping its old status, and only a new row gets the given status and is saved.
     * The result becomes arquivoDiarioLojaAtual, which the store-level logs use.
     */
    private void adicionarLojaArquivoDiario(ArquivoLoja arqLoja, StatusProcessamentoEnum statusProcessamento) throws MetaException {

        ArquivoDiarioLoja arqDL = new ArquivoDiarioLoja();

        if (arquivoDiario.getArquivoDiarioLojas() == null || arquivoDiario.getArquivoDiarioLojas().size() < 0) {
            arquivoDiario.setArquivoDiarioLojas(new TreeSet<ArquivoDiarioLoja>());

            arqDL.setArquivoLoja(arqLoja);
            arqDL.setArquivoDiario(arquivoDiario);
            arqDL.setStatusProc(statusProcessamento.getChave());

            arquivoDiarioLojaDao.save(arqDL);

            arquivoDiario.getArquivoDiarioLojas().add(arqDL);

        } else {
            arqDL.setArquivoLoja(arqLoja);
            arqDL.setArquivoDiario(arquivoDiario);
            arqDL.setStatusProc(statusProcessamento.getChave());

            if (arquivoDiario.getArquivoDiarioLojas().contains(arqDL)) {
                for (ArquivoDiarioLoja arq : arquivoDiario.getArquivoDiarioLojas()) {
                    if (arq.equals(arqDL)) {
                        arqDL = arq;
                        break;
                    }
                }
            } else {
                arquivoDiarioLojaDao.save(arqDL);
                arquivoDiario.getArquivoDiarioLojas().add(arqDL);
            }
        }

        arquivoDiarioLojaAtual = arqDL;
    }

    private void moverArquivoProcessado() {

    	// Only achouLoja decides the target: destination folder when a store was found,
    	// pre-processing error folder otherwise.
    	String src  = pathAtual.getLocalPreProcessamento() + File.separator + nomeArquivoAtual;
        String dest = "";

        if (!achouLoja){
            dest = pathAtual.getLocalPreProcessamentoErro() + File.separator + nomeArquivoAtual;
        } else {
            dest = pathAtual.getLocalDestino() + File.separator + nomeArquivoAtual;
        }

        moveArquivo(src, dest);
    }

    /**
     * Moves the file to the destination folder without creating any database row.
     */
    private void descartarArquivo() {

    	String src  = pathAtual.getLocalPreProcessamento() + File.separator + nomeArquivoAtual;
        String dest = pathAtual.getLocalDestino() + File.separator + nomeArquivoAtual;

        moveArquivo(src, dest);
    }

    private void moveArquivo(String src, String dest) {
        File srcFile = new File(src);
        File destFile = new File(dest);

        try {
            // When the target already exists, the source copy is deleted and the existing target
            // is kept; any other I/O error is mailed and the file stays where it was.
            FileUtils.moveFile(srcFile, destFile);
        } catch(FileExistsException ex) {
            removeArquivo(src);
        }catch (IOException e) {
            e.printStackTrace();

            String erro = LocaleHelper.getLocaleString("erro_mover_arquivo") + " " + dest + ". " + LocaleHelper.getLocaleString("arquivo_permanecera_na_entrada");

            EnviarEmailPreProcessador.enviarEmailErroLogProcessamento(codigoOrigemArq, layouts.getNomeAdquirente(), erro, arquivoAtual.getAbsolutePath(), nroLinhas, "", "");            
        } 
    }

    private void removeArquivo(String src) {
        File srcFile = new File(src);

        FileUtils.deleteQuietly(srcFile);
    }

    /**
     * With no file name, every file directly in the origin folder except "*.filepart" is moved to
     * pre-processing; with a name, only that file is moved. The list holds the pre-processing
     * paths.
     */
    private void carregaListaArquivos(String arquivoASerProcessado){

        arquivos = new LinkedList<File>();

        if(arquivoASerProcessado == null || arquivoASerProcessado.isEmpty()){

        	File diretorioArquivos = new File(pathAtual.getLocalOrigem());

        	Collection<File> arquivosTemp = listaArquivosOk(diretorioArquivos);

        	for(File file : arquivosTemp){

        		//Move arquivo da pasta de origem para pasta de pré-processamento
        		String src  = file.getAbsolutePath();
        		String dest = pathAtual.getLocalPreProcessamento() + File.separator + file.getName();

        		moveArquivo(src, dest);

        		File arquivo = new File(dest);

        		arquivos.add(arquivo);
        	}

        }else{
        	String src  = pathAtual.getLocalOrigem() + File.separator + arquivoASerProcessado;
    		String dest = pathAtual.getLocalPreProcessamento() + File.separator + arquivoASerProcessado;

    		moveArquivo(src, dest);
    		File arquivo = new File(dest);
    		arquivos.add(arquivo);
        }
    }

    private Collection<File> listaArquivosOk(File diretorioArquivos) {
        // The null directory filter keeps the listing to the folder itself, without subfolders.
        return FileUtils.listFiles(diretorioArquivos, filterFilePart(), null);
    }

    private NotFileFilter filterFilePart() {
        // Names ending in ".filepart" are excluded and stay in the origin folder.
        return new NotFileFilter(new SuffixFileFilter(".filepart"));
    }

    /**
     * Builds an HTML block per file with its name, movement and processing dates and unresolved
     * keys, logs it, and sends it in one mail per path.
     */
    private void enviarEmailCodOrigemNaoEncontrado(){

    	StringBuilder dados = new StringBuilder();

    	for(Map.Entry<ArqCodOriNaoEncontrado , List<String>> file :codOrigemNaoEncontrados.entrySet()){

    		dados.append("<br>");
    		dados.append("---------------------------------------------------------------------------------");
    		dados.append("<br>");
    		dados.append("Arquivo:"+ file.getKey().getArquivo());
    		dados.append("<br>");
    		dados.append("Data Movimento:"+ DateUtil.formataDataDDMMYYYYHHMM(file.getKey().getDataMovimento()));
    		dados.append("<br>");
    		dados.append("Data Processamento:"+ DateUtil.formataDataDDMMYYYYHHMM(file.getKey().getDataProcessamento()));
    		dados.append("<br>");
    		dados.append("Códigos de origem:");

    		for(String codigo : file.getValue()){
    			dados.append("<br>");
    			dados.append(codigo);
    		}
    		dados.append("<br>");
    	}

    	logger.warn(dados.toString());

    	//Envia email com os codigos de origem nao encontrados
    	EnviarEmailPreProcessador.enviarEmailCodigosOrigem(codigoOrigemArq, layouts.getNomeAdquirente(), dados.toString());
    }
}
