/*
 * Re-runs pre-processing over files whose lines are already stored. For each ArquivoFisico from
 * the DAO that is not in PROCESSANDO, it reopens or creates the ArquivoDiario and walks the stored
 * RegistroArquivo rows in order. Each header or detail row is re-linked to a loja found by origin
 * code, CNPJ or company/store pair, and the row's status is updated. Per-file state (header flag,
 * loja cache, current and header loja, line counter) lives in fields reset in processa and
 * processarLinhaALinha, so files must be handled one at a time in that order. Work runs in one
 * transaction, committed every 500 lines and at the end.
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
import br.com.minonia.preprocessador.dao.OrigemArquivoDaoBean;
import br.com.minonia.preprocessador.dao.RegistroArquivoDaoBean;
import br.com.minonia.preprocessador.dao.generico.GerenciadorConexao;
import br.com.minonia.preprocessador.entities.ArquivoDiario;
import br.com.minonia.preprocessador.entities.ArquivoDiarioLoja;
import br.com.minonia.preprocessador.entities.ArquivoDiarioLojaLog;
import br.com.minonia.preprocessador.entities.ArquivoFisico;
import br.com.minonia.preprocessador.entities.ArquivoLoja;
import br.com.minonia.preprocessador.entities.ArquivoLojaArq;
import br.com.minonia.preprocessador.entities.LayoutInformacao;
import br.com.minonia.preprocessador.entities.RegistroArquivo;
import br.com.minonia.preprocessador.entities.StatusArquivoEnum;
import br.com.minonia.preprocessador.entities.StatusProcessamentoEnum;
import br.com.minonia.preprocessador.entities.StatusRegistroEnum;
import br.com.minonia.preprocessador.entities.TipoRegistroEnum;
import br.com.minonia.preprocessador.entities.TipoSeparadorEnum;
import br.com.minonia.preprocessador.enumeration.TipoCampoEnum;
import br.com.minonia.preprocessador.util.LocaleHelper;
import br.com.minonia.preprocessador.util.exception.ExceptionUtil;
import br.com.minonia.preprocessador.util.exception.LayoutException;
import br.com.minonia.preprocessador.util.exception.MetaException;
import br.com.minonia.preprocessador.util.exception.ValidationException;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Pattern;

import javax.persistence.NonUniqueResultException;

import org.apache.log4j.Logger;

public class ProcessarBanco {

	private final Logger logger = Logger.getLogger(this.getClass().getName());
	
	/**
	 * Files to re-process, loaded once per processa run by buscaArquivos.
	 */
	List<ArquivoFisico> arquivos;
	
	/**
	 * Origin code of the current file's acquirer, set in processarLinhaALinha before any line is
	 * read; the is... predicates compare it case-insensitively.
	 */
	private String codigoOrigemArq = "";

	private boolean temHeader = false;
	
	/**
	 * codTipoReg holds the record-type field used to classify the current line; tipoReg holds the
	 * header sequence-number field.
	 */
	private LayoutInformacao codTipoReg;
	private LayoutInformacao tipoReg;

	/**
	 * 1-based number of the line being handled in the current file; drives the line-1 check, the
	 * 500-line commit and error messages.
	 */
	private Integer nroLinhas = 0;

	private Integer numSeqHeaderAtual = null;

	private CodigoOrigemDaoBean codigoOrigemDao = new CodigoOrigemDaoBean();
	private ArquivoLojaDaoBean arquivoLojaDao = new ArquivoLojaDaoBean();
	private ArquivoDiarioDaoBean arquivoDiarioDao = new ArquivoDiarioDaoBean();
	private RegistroArquivoDaoBean registroArquivoDaoBean = new RegistroArquivoDaoBean();
	private ArquivoFisicoDaoBean arquivoFisicoDao = new ArquivoFisicoDaoBean();
	private ArquivoDiarioLojaDaoBean arquivoDiarioLojaDao = new ArquivoDiarioLojaDaoBean();
	private OrigemArquivoDaoBean origemArquivoDao = new OrigemArquivoDaoBean();
	private ArquivoLojaArqDaoBean arqLojArqDao = new ArquivoLojaArqDaoBean();
	private ArquivoDiarioLojaLogDaoBean logDao = new ArquivoDiarioLojaLogDaoBean();
	private LojaDaoBean lojaDao = new LojaDaoBean();
	
	/**
	 * arquivosLojas is filled across all files of one processa run; lojas is cleared per file.
	 */
	private Map<String,ArquivoLoja> arquivosLojas = new TreeMap<String,ArquivoLoja>();
	private Map<String,Integer> lojas = new TreeMap<String,Integer>();
	/**
	 * Loja resolved for the line being processed; reset to null at the start of each
	 * processarLinha and left null when no lookup matches.
	 */
	private Integer idLojaAtual = null;
	/**
	 * Loja of the file's header, used by verificaAgrupamento to group detail lojas under it; reset
	 * per file.
	 */
	private Integer idLojaHeader = null;
	private String nomeArquivoAtual = "";
	
	private GerenciadorLayouts layouts;
	
	/**
	 * enviouEmailLayout stops repeated LayoutException emails within one file; enviouEmail is set
	 * on every reported error and reset per line.
	 */
	private boolean enviouEmail = false;
	private boolean enviouEmailLayout = false;
	
	/**
	 * Set by any successful loja lookup in the file; validacoesFinais uses it to pick the diario's
	 * final status.
	 */
	private boolean achouLoja = false;
	
	private ArquivoFisico arquivoFisico;
	private ArquivoDiario arquivoDiario;

	private ArquivoDiarioLoja arquivoDiarioLojaAtual;

	private ArquivoLoja arquivoLojaAtual;

	/**
	 * Limits reporting of lines without a layout to the first such line of each file.
	 */
	private boolean enviouEmailNaoAchouLayout = false;
	/**
	 * Status the diario had before this run, restored at the end if no loja is found; null for a
	 * newly created diario.
	 */
	private StatusProcessamentoEnum statusProcAnterior;
	/**
	 * Fields of the current line split by the separator, cached by extraiValorLinha and reset to
	 * null before each line.
	 */
	private String[] splitLinha = null;

    /**
     *	Processamento do Banco
     */
	public void processa()
	{
		this.logger.warn("Inicio da execução do re-pré-processador: " + new Date());

		// If the list cannot be loaded, one error email is sent and the run ends without
		// processing any file.
		try {
			this.arquivos = this.arquivoFisicoDao.buscaArquivos();
		} catch (Exception e) {
			System.out.println("não é um diretório");
			String erro = LocaleHelper.getLocaleString("erro_carregar_arquivo_re_pre_proc");

			EnviarEmailPreProcessador.enviarEmailErroLogProcessamento(codigoOrigemArq, "Re Pré-Processar", erro, "", 0,"", "");
			return;
		}

		if ((this.arquivos == null) || (this.arquivos.size() <= 0)) {
			this.logger.warn("nao existe nenhum arquivo para re-pré-processar " + new Date());
		} else {
			// The per-file fields are reset before each file so the previous file's state does not
			// carry over; arquivosLojas is not reset.
			for (ArquivoFisico arquivo : this.arquivos) {
				nomeArquivoAtual = arquivo.getNomeArquivo();
				this.arquivoFisico = arquivo;
				this.arquivoDiarioLojaAtual = null;
				achouLoja = false;
				enviouEmailNaoAchouLayout = false;
				temHeader = false;
				idLojaHeader = null;
				// Origin codes belong to the file's acquirer, which the next file may not share.
				lojas.clear();

				statusProcAnterior = null;

				//ler bloco de info do arquivo
				try {
					if (!gerarArquivoFisicoEDiario())
						continue;
				} catch (MetaException e) {
					e.printStackTrace();
					String erro = LocaleHelper.getLocaleString("erro_iniciar_processamento_arquivo");

					erro = erro + "\n\r";
					erro = erro + ExceptionUtil.getStackTrace(e);

					// layouts is not reset per file, so here it may still hold the previous file's
					// layouts, or be null on the first file.
					EnviarEmailPreProcessador.enviarEmailErroLogProcessamento(this.codigoOrigemArq, layouts == null ? null : layouts.getNomeAdquirente(), erro, this.nomeArquivoAtual , 0, "", "Re Pré-processsamento");
					continue;
				}

				processarLinhaALinha(arquivo);
			}
		}
		
		this.logger.warn("Fim da execução do re-pré-processador: " + new Date());
	}

	/**
	 * Clearing the entity manager first makes the lookup read stored state instead of entities
	 * cached from the previous file.
	 */
	private boolean gerarArquivoFisicoEDiario() throws MetaException {
		GerenciadorConexao.getEntityManager().clear();
		
		this.arquivoDiario = this.arquivoDiarioDao.existeArquivoDiario(this.arquivoFisico);

		if (this.arquivoDiario != null) {
			// A diario already in PROCESSANDO is left untouched: false makes processa skip the
			// file.
			if (StatusProcessamentoEnum.PROCESSANDO.getChave().equals(
					this.arquivoDiario.getStatusProc())) {
				return false;
			}
			// Kept so validacoesFinais can restore it when this run finds no loja.
			statusProcAnterior = StatusProcessamentoEnum.retrieveEnum(arquivoDiario.getStatusProc());
		} else {
			this.arquivoDiario = new ArquivoDiario();
		}

		// Both objects are only changed in memory here; they are first saved by
		// salvarArquivoFisicoEDiario during or after line processing.
		atualizaDadosArquivoFisico();
		atualizaDadosArquivoDiario();
		
		return true;
	}
	
	private void atualizaDadosArquivoFisico() {
		arquivoFisico.setStatusArquivo(StatusArquivoEnum.ARQUIVO_OK.getChave());
	}

	private void atualizaDadosArquivoDiario() {
		arquivoDiario.setArquivoFisico(this.arquivoFisico);
		arquivoDiario.setDataInicioPreProc(new Date());
		arquivoDiario.setStatusProc(StatusProcessamentoEnum.RE_PRE_PROCESSANDO.getChave());
		
	}

	/**
	 * Loads the stored lines, builds the layouts for the origin, then feeds each line to
	 * processarLinha inside one transaction, stopping at the first false result. validacoesFinais
	 * then sets the final status. A ValidationException skips that final step; any other exception
	 * is reported and the final step runs with sucesso false. The finally block commits and clears
	 * on every exit, including the early returns.
	 */
	private void processarLinhaALinha(ArquivoFisico arquivoFisico) {
		boolean sucesso = true;
		nroLinhas = 0;
		String linha = new String();
		try {
			codigoOrigemArq = this.origemArquivoDao.carregaCodigoOrigemArquivo(arquivoFisico.getIdOrigemArquivo());
			List<RegistroArquivo> linhas = this.registroArquivoDaoBean.buscarLinhas(arquivoFisico.getId());
			if (linhas == null || linhas.size() == 0)
				return;
			
			try {
				//PEGA LAYOUTS DA ORIGEM / ADQUIRENTE / ARQUIVO DIARIO
				this.layouts = new GerenciadorLayouts(codigoOrigemArq);
			} catch (MetaException e1) {
				EnviarEmailPreProcessador.enviarEmailErroLogProcessamento(codigoOrigemArq, null, e1.getMsg(), "",0,"","");
				return;
			}
			
			GerenciadorConexao.beginTransaction();
			enviouEmailLayout = false;

			for (RegistroArquivo registroArquivo : linhas) {
				linha = registroArquivo.getConteudoLinha();
				enviouEmail = false;
				nroLinhas++;// contador para controle de numero de linha no arquivo

				// The layout is detected from the first line that matches and then kept for the
				// rest of the file; a LayoutException is reported and the line still goes to
				// processarLinha.
				if (this.layouts.layoutAtual() == null) {
					try {
						//valida Layout do Registro
						layouts.setSplitLinha(null);
						this.layouts.carregaLayout(linha);
					} catch (LayoutException e) {
						tratamentoErro(linha, e);
					}
				}
				
				if (nroLinhas % 500 == 0) {
					salvarArquivoFisicoEDiario();
					GerenciadorConexao.commitTransaction();
					GerenciadorConexao.getEntityManager().clear();
					
					GerenciadorConexao.beginTransaction();
					if (this.arquivoFisico.getId() != null)
						recarregaArquivoDiarioEFisico();
				}

				// Both split caches are reset so a line's fields are never read from the previous
				// line's split.
				splitLinha = null;
				layouts.setSplitLinha(null);
				sucesso = processarLinha(registroArquivo);

				if (!sucesso)
					break;
			}

			validacoesFinais(sucesso, linha, true);
		} catch (ValidationException e) {
			// encerra o arquivo sem as validacoes finais
		} catch (Exception e) {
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
				GerenciadorConexao.commitTransaction();
				GerenciadorConexao.getEntityManager().clear();
			} catch (Exception e) {
				logger.error(ExceptionUtil.getStackTrace(e));
			}
		}
		
	}

	/**
	 * Re-reads the diario and fisico after the context was cleared so later changes go to managed
	 * instances; the in-memory diario is kept if none is stored yet, and the fisico is found again
	 * by file name.
	 */
	private void recarregaArquivoDiarioEFisico() throws MetaException {
		
		ArquivoDiario arqDia = this.arquivoDiarioDao.existeArquivoDiario(arquivoFisico);

		if (arqDia != null)
			arquivoDiario = arqDia;
		
			arquivoFisico = this.arquivoFisicoDao.existeArquivoFisico(this.arquivoFisico.getNomeArquivo());
		
	}

	/**
	 * Final status is AGUARDANDO_PROCESSAMENTO if any line of the file matched a loja; otherwise
	 * the status held before this run, or NAO_ACHOU_LOJAS for a new diario. The end time is then
	 * set and both records are saved.
	 */
	private void validacoesFinais(boolean sucesso,	String linha, boolean enviarEmail) throws Exception {
		
		if (this.achouLoja) {
			arquivoDiario.setStatusProc(StatusProcessamentoEnum.AGUARDANDO_PROCESSAMENTO.getChave());
		} else {
			if (statusProcAnterior == null)
				arquivoDiario.setStatusProc(StatusProcessamentoEnum.NAO_ACHOU_LOJAS.getChave());
			else
				arquivoDiario.setStatusProc(statusProcAnterior.getChave());
		}
		
		if (this.arquivoDiario != null)
		  this.arquivoDiario.setDataFimPreProc(new Date());
		
		salvarArquivoFisicoEDiario();
	}

	/**
	 * Re-links one stored line. Returns false only after an unexpected exception, which stops the
	 * file; a NonUniqueResultException is reported but the file continues, and a
	 * ValidationException goes to the caller.
	 */
	private boolean processarLinha(RegistroArquivo registro)throws ValidationException {
		this.idLojaAtual = null;
		String linha = registro.getConteudoLinha();
		boolean sucesso = true;
		try {
			if ((this.nroLinhas == 1)&& (isArquivoSemHeader())) {
					this.temHeader = true;
					if (arquivoDiario.getId() == null) {
						arquivoDiario.setNumSeqArquivo(0);
						arquivoDiario.setIdOriArqArq(layouts.layoutAtual().getOrigemArquivoArq().getId());
						salvarArquivoFisicoEDiario();
					}
			}
			
			

			// CARREGA E PEGA CAMPO TIPO REGISTRO
			if (!isArquivoSemHeader()) {
				// If the header type field is missing from the layout, the line is skipped and
				// still counts as processed.
				try {
					codTipoReg = layouts.layoutInformacao(TipoRegistroEnum.HEADER,
					TipoCampoEnum.TIPO_REGISTRO);
				} catch (LayoutException e) {
					
					return true;
				}

				// An inactive header type makes every line of the file return here unchanged.
				if (!codTipoReg.getLayoutTipoRegistro().isAtivo())
					return sucesso;
			}
			
			if (!isArquivoSemHeader() && (this.extraiValorLinha(linha, codTipoReg).equals(codTipoReg.getValorFixo()))) {
				// VERIFICA SE EH HEADER
				
					
					this.temHeader = true;

					if (arquivoDiario.getId() == null) {
						try {
							tipoReg = layouts.layoutInformacao(TipoRegistroEnum.HEADER, TipoCampoEnum.NUM_SEQ_HEADER);
						} catch (LayoutException e) {
							insereLinhaSemLayout(linha, e);
							return true;
						}

						// Integer.valueOf throws NumberFormatException on a non-numeric or padded
						// value, which falls into the generic catch and stops the file.
						numSeqHeaderAtual = Integer.valueOf(extraiValorLinha(linha, tipoReg));
						arquivoDiario.setNumSeqArquivo(numSeqHeaderAtual);
						arquivoDiario.setIdOriArqArq(layouts.layoutAtual().getOrigemArquivoArq().getId());
						salvarArquivoFisicoEDiario();
					} 
					
					// A header line is processed again only if it was stored with
					// COD_ORIGEM_NAO_ENCONTRADO. Otherwise its earlier loja link is kept, and its
					// loja is the header's.
					if (!StatusRegistroEnum.COD_ORIGEM_NAO_ENCONTRADO.getChave().equals(registro.getIdStatusRegistro())) {
						this.idLojaHeader = registro.getArquivoLoja() == null ? null : registro.getArquivoLoja().getIdLoja();
						return true;
					}
					
					// The header lookup passes a null terminal, so a found loja is cached under
					// the code followed by "null" (see buscarLojaPorCodigoOrigem).
					String  codigoOrigem = registro.getCodigoOrigem();
					
					// Busca a loja ignorando o Id da Maquina.
					buscarLojaPorCodigoOrigem(codigoOrigem.trim(),null);
					
					//RELACIONAR REGISTRO A LOJA
					ArquivoLoja arqLoja = null;
					// Without a loja the row keeps COD_ORIGEM_NAO_ENCONTRADO and a null loja link,
					// so the next run processes this header again.
					StatusRegistroEnum statusReg = StatusRegistroEnum.REG_OK;
					if (idLojaAtual  != null) {
						arqLoja = pesquisarArquivoLoja(idLojaAtual);						
					} else {
						statusReg = StatusRegistroEnum.COD_ORIGEM_NAO_ENCONTRADO;
					}
					
					if (arqLoja != null)
						adicionarLojaArquivoDiario(arqLoja);
					
					registro.setArquivoLoja(arqLoja);
					registro.setIdStatusRegistro(statusReg.getChave());
					registroArquivoDaoBean.atualizaLinhaRePreProcessada(registro);
					

					// Detail lines after this header are grouped under this loja; when it is null,
					// new ArquivoLoja rows get no grouping.
					this.idLojaHeader = this.idLojaAtual;
				
			} else {
				if (!isArquivoSemHeader() && !codTipoReg.getLayoutTipoRegistro().isAtivo()) {
					return sucesso;
				}
				
				try {
					// The detail type is chosen by matching the line against the layout's record
					// types; no match inserts a LAYOUT_NAO_ENCONTRADO row and the file continues.
					codTipoReg = layouts.layoutInformacao(TipoRegistroEnum.REGISTRO, TipoCampoEnum.TIPO_REGISTRO, linha, null);
				} catch (LayoutException e) {
					insereLinhaSemLayout(linha, e);
					return true;
				}
				
				if (!codTipoReg.getLayoutTipoRegistro().isAtivo()) {
					return sucesso;
				}
				
				// The trailer carries no origin code: it keeps what it was stored with.
				if (TipoRegistroEnum.TRAILLER.getChave().equals(codTipoReg.getLayoutTipoRegistro().getTipoRegistro()))
					return sucesso;
				
				// Every non-trailer detail line is re-linked whatever its stored status, and the
				// loja found replaces the earlier link.
				buscaLojaLinhaRegistro(registro.getCodigoOrigem().trim(),registro.getIdTerminal());
				
				//RELACIONAR REGISTRO A LOJA
				ArquivoLoja arqLoja = null;
				StatusRegistroEnum statusReg = StatusRegistroEnum.REG_OK;
				// Before any header, a detail line is marked COD_ORIGEM_NAO_ENCONTRADO even when a
				// loja was found, though achouLoja is still set by the lookup.
				if (idLojaAtual != null && this.temHeader) {
					arqLoja = pesquisarArquivoLoja(idLojaAtual);
				}else {
					statusReg = StatusRegistroEnum.COD_ORIGEM_NAO_ENCONTRADO;
				}
				
				if (arqLoja != null && this.temHeader)
					adicionarLojaArquivoDiario(arqLoja);
				
				registro.setArquivoLoja(arqLoja);
				registro.setIdStatusRegistro(statusReg.getChave());
				registroArquivoDaoBean.atualizaLinhaRePreProcessada(registro);
				
			}
		} catch (ValidationException e) {
			throw e;
		} catch (NonUniqueResultException e) {
			tratamentoErro(linha, e);
		} catch (Exception e) {
			sucesso = false;
			tratamentoErro(linha, e);
		}
		return sucesso;
	}
	
	/**
	 * Inserts a new stored row for the line, numbered with the current line counter and marked
	 * LAYOUT_NAO_ENCONTRADO; the error is reported only for the first such line per file.
	 */
	private void insereLinhaSemLayout(String linha, LayoutException e) throws Exception {
		registroArquivoDaoBean.validaEInsere(this.nroLinhas, this.arquivoFisico,linha, false, null, null, null, null, StatusRegistroEnum.LAYOUT_NAO_ENCONTRADO);
		if (!enviouEmailNaoAchouLayout) {
			tratamentoErro(linha, e);
		}
			
		enviouEmailNaoAchouLayout = true;
	}

	/**
	 * arquivoFisico is always saved. arquivoDiario is saved only for the isVTEX origin, after a
	 * header, or for header-less origins.
	 */
	private void salvarArquivoFisicoEDiario() throws MetaException {
		salvaArquivoFisico();
		
		if (isVTEX()) {
			if (this.arquivoDiario != null) {
				this.arquivoDiario.setArquivoFisico(this.arquivoFisico);
				salvaArquivoDiario();
			}
		} else if ((this.temHeader) || (isArquivoSemHeader())) {
			if (this.arquivoDiario != null) {
				this.arquivoDiario.setArquivoFisico(this.arquivoFisico);
				salvaArquivoDiario();
			}
		}
	}

	private void salvaArquivoDiario() throws MetaException {
		// The instance returned by saveOrUpdate replaces the field, so later changes go to it.
		this.arquivoDiario = this.arquivoDiarioDao.saveOrUpdate(this.arquivoDiario);
	}

	private void salvaArquivoFisico() throws MetaException {
		// As with the diario, the returned instance replaces the field.
		this.arquivoFisico = this.arquivoFisicoDao .saveOrUpdate(this.arquivoFisico);
	}

	/**
	 * Sets idLojaAtual using the origin's lookup and returns the cache key used; processarLinha
	 * ignores the return. For the CTF origin the code is split, e.g. "123450001" gives empresa
	 * "12345" and loja "0001"; a code shorter than 9 characters throws
	 * StringIndexOutOfBoundsException, which stops the file.
	 */
	private String buscaLojaLinhaRegistro(String codigoOrigem, String idTerminal) throws Exception {
		String retorno = null;
		String empresa = null;
		String loja = null;
		
		if (isVerificaUsarCNPJ()) {
			buscarLojaPorCNPJ(codigoOrigem);
			retorno = codigoOrigem;
		} else if(this.isCTF()) {
			empresa = codigoOrigem.substring(0, 5);
			loja = codigoOrigem.substring(5, 9);
			buscarLojaPorEMPRESALOJA(loja,empresa);
			retorno = empresa+loja;
		} else {
			buscarLojaPorCodigoOrigem(codigoOrigem,idTerminal);
			retorno = codigoOrigem;
		}
		return retorno;
	}
	
	/**
	 * Emails the error unless it is a LayoutException and one was already emailed for this file,
	 * then logs it and stores it as a diario log; a failure while storing the log is only printed.
	 */
	private void tratamentoErro(String linha, Exception e) {
		StringBuilder erro = new StringBuilder();
		if (e instanceof MetaException) {
			erro.append(((MetaException)e).getMsg());
			erro.append("\n\r");
		} 
		erro.append(ExceptionUtil.getStackTrace(e));
		
		if (!(e instanceof LayoutException && enviouEmailLayout))
			EnviarEmailPreProcessador.enviarEmailErroLogProcessamento(this.codigoOrigemArq, this.layouts.getNomeAdquirente(), erro.toString(),"Re Pré-processamento" , nroLinhas, linha, "Re Pré-processador");
		
		this.enviouEmail = true;
		if (e instanceof LayoutException)
		   enviouEmailLayout = true;
		
		logger.error(erro.toString());
		try {
			atualizarLogArquivoDiario(montaMsgErro(linha, erro.toString()), true);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		e.printStackTrace();
	}
	
	private String montaMsgErro(String linha, String erro) {
		StringBuilder msg = new StringBuilder();
		msg.append(" Ocorreu um erro durante pré-processamento do extrato eletrônico. ");
		msg.append("\n\r");
		// The file is shown through the ArquivoFisico's toString.
		msg.append(" Arquivo: ").append(this.arquivoFisico);
		msg.append("\n\r");
		msg.append(" Adquirente: ").append(this.codigoOrigemArq).append(" - ").append(this.layouts.getNomeAdquirente());
		msg.append("\n\r");
		msg.append(" Número da Linha: ").append(this.nroLinhas);
		msg.append("\n\r");
		msg.append(" Dados da Linha: ").append(linha);
		msg.append("\n\r");
		msg.append(" Descrição do erro: ").append(erro);

		return msg.toString();
	}

	/**
	 * The log is saved only after a header was seen and when the diario is stored or has no
	 * IdOriArqArq; fisico and diario are saved first so the log refers to stored rows. With
	 * nivelLoja and a current ArquivoDiarioLoja the log attaches there, otherwise to the diario.
	 */
	private void atualizarLogArquivoDiario(String erro, boolean nivelLoja) throws Exception {
		ArquivoDiarioLojaLog log = new ArquivoDiarioLojaLog();
		log.setDataLog(new Date());
		log.setEnviouEmail(false);
		log.setTxtDescricaoLog(erro);
		
		if (this.arquivoDiario == null)
			return;
		
		if (((this.arquivoDiario.getId() != null) || (this.arquivoDiario.getIdOriArqArq() == null))
				&& (this.temHeader)) {

			salvarArquivoFisicoEDiario();

			if ((this.arquivoDiarioLojaAtual != null) && (nivelLoja)) {
				log.setArquivoDiarioLoja(this.arquivoDiarioLojaAtual);
			} else if (this.arquivoDiario != null) {
				log.setArquivoDiario(this.arquivoDiario);
			}

			this.logDao.save(log);
		}
	}

	/**
	 * If the line's loja differs from the header's loja, the ArquivoLoja is marked as grouped
	 * under the header loja. If they are the same, or the file has no header loja, any grouping
	 * is removed. Returns true only when a change was made.
	 */
	private boolean verificaAgrupamento(ArquivoLoja arqLoja) {
		// E.g. header loja 7 and line loja 9: an ungrouped row, or one grouped under loja 5,
		// becomes grouped under 7; one already grouped under 7, or grouped with a null agrupadora,
		// is left as is. Its only caller, gerarArquivoLoja, ignores the return.
		if (this.idLojaHeader != null && !Objects.equals(idLojaAtual, this.idLojaHeader)) {
			if (!arqLoja.isAgrupado() || (arqLoja.isAgrupado() && (arqLoja.getIdLojaAgrupadora() != null)
						&& !arqLoja.getIdLojaAgrupadora().equals(this.idLojaHeader))) {

				arqLoja.setAgrupado(true);
				arqLoja.setIdLojaAgrupadora(this.idLojaHeader);
				return true;
			}
		} else if (arqLoja.isAgrupado()) {
			arqLoja.setAgrupado(false);
			arqLoja.setIdLojaAgrupadora(null);
			return true;
		}
		
		return false;
	}

	/**
	 * Tries the per-file cache under the bare code, then under code plus terminal, then the
	 * database with the terminal. Misses are not cached, so each repeated miss queries the
	 * database again.
	 */
	private boolean buscarLojaPorCodigoOrigem(String codigoOrigem, String idTerminal) {

		if (this.lojas.containsKey(codigoOrigem.trim())) {
			idLojaAtual = this.lojas.get(codigoOrigem.trim());
			achouLoja = true;
			return true;
		}
		
		// String concatenation turns a null terminal into the text "null", e.g. "ABC" and null
		// give "ABCnull", while "ABC" and "T1" give "ABCT1".
		String key = codigoOrigem.trim()+idTerminal;
		
		if (this.lojas.containsKey(key)) {
			idLojaAtual = this.lojas.get(key);
			achouLoja = true;
			return true;
		}
		
		idLojaAtual = carregarLoja(codigoOrigem, idTerminal);
		
		key = codigoOrigem.trim()+idTerminal;
		// A loja found only without the terminal is cached under the bare code, so later lines
		// with that code hit the first check whatever their terminal.
		if ((idLojaAtual == null)&& ((idTerminal != null)&& (!idTerminal.isEmpty()))) {
			idLojaAtual = carregarLoja(codigoOrigem, null);
			key = codigoOrigem.trim();
		}

		if (idLojaAtual == null) {
			if (idTerminal != null)			
			  codigoOrigem = codigoOrigem.trim();
			return false;
		}
		
		this.lojas.put(key, idLojaAtual);
		achouLoja = true;
		
		return true;
	}
	
	
	/**
	 * Same cache-then-database pattern keyed by empresa followed by loja, e.g. "12345" and "0001"
	 * give "123450001".
	 */
	private boolean buscarLojaPorEMPRESALOJA(String loja, String empresa) {

		if (this.lojas.containsKey(empresa+loja)) {
			idLojaAtual = this.lojas.get(empresa+loja);
			achouLoja = true;
			return true;
		}
		
		try {
			idLojaAtual = lojaDao.findLojaByEmpresa(loja, empresa);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		if (idLojaAtual == null) {
			return false;
		}
		this.lojas.put(empresa+loja, idLojaAtual);
		achouLoja = true;
		
		return true;
	}

	/**
	 * CNPJ variant; all three lookups share the lojas map, so keys of different kinds live in one
	 * map.
	 */
	private boolean buscarLojaPorCNPJ(String cnpj) throws Exception {
		
		if (this.lojas.containsKey(cnpj)) {
			idLojaAtual = this.lojas.get(cnpj);
			achouLoja = true;
			return true;
		}
		
		idLojaAtual = lojaDao.findLojaByCnpj(cnpj);

		if (idLojaAtual == null) {
			return false;
		}
		this.lojas.put(cnpj, idLojaAtual);
		achouLoja = true;
		
		return true;
	}
	
	
	/**
	 * Trims the code and restricts the match to the acquirer id of the current layouts.
	 */
	private Integer carregarLoja(String codigoOrigem, String idTerminal) {
		return codigoOrigemDao.findLojaByCodigoOrigem(codigoOrigem.trim(), this.layouts.getIdAdquirente(), idTerminal);
	}
	
	/**
	 * Builds an unsaved ArquivoLoja for the current acquirer and origin, with grouping taken from
	 * the header loja; verificaEGravaArquivoLojaArq saves it.
	 */
	private ArquivoLoja gerarArquivoLoja(Integer idLoja) throws Exception {
		
		ArquivoLoja arqLoja = new ArquivoLoja();
		arqLoja.setIdAdquirente(this.layouts.getIdAdquirente());
		arqLoja.setIdLoja(idLoja);
		arqLoja.setIdOriArq(this.layouts.layoutAtual().getOrigemArquivoArq().getOrigemArquivo().getId());
		
		verificaAgrupamento(arqLoja);
		
		return arqLoja;		
	}
	
	/**
	 * Reuses the ArquivoLoja's link for the current layout's OrigemArquivoArq or builds an unsaved
	 * one.
	 */
	private ArquivoLojaArq geraArquivoLojaArq(ArquivoLoja arqLoja) {
		ArquivoLojaArq arqLojaArq = buscaArquivoLojaArq(arqLoja, this.layouts.layoutAtual().getOrigemArquivoArq().getId());
		if (arqLojaArq == null) {
			arqLojaArq = new ArquivoLojaArq();
			arqLojaArq.setArquivoLoja(arqLoja);
			arqLojaArq.setIdOrigemArquivoArq(this.layouts.layoutAtual().getOrigemArquivoArq().getId());
		}
		
		return arqLojaArq;
	}

	private ArquivoLojaArq buscaArquivoLojaArq(ArquivoLoja arqLoja, Integer idOrigemArquivoArq) {
		if (arqLoja == null || arqLoja.getArquivoLojaArq() == null || arqLoja.getArquivoLojaArq().size() <= 0)
			return null;
		
		for (ArquivoLojaArq arqLArq : arqLoja.getArquivoLojaArq()) {
			if (arqLArq.getIdOrigemArquivoArq().equals(idOrigemArquivoArq)) {
				return arqLArq;
			}
		}
		
		return null;
	}

	/**
	 * Returns the ArquivoLoja for the loja, cached in arquivosLojas across files. A miss reads it
	 * from the database by loja and origin, or creates it; both paths then save what is new and
	 * cache it. Also sets arquivoLojaAtual.
	 */
	private ArquivoLoja pesquisarArquivoLoja(Integer idLojaAtual) throws Exception {
		// The key is the two ids joined as text, e.g. loja 12 and adquirente 3 give "12-3".
		String key = idLojaAtual + "-" + this.layouts.getIdAdquirente();
		ArquivoLoja arqLoja = null;

		if (!this.arquivosLojas.containsKey(key)) {
			arqLoja = this.arquivoLojaDao.findArquivoLoja(idLojaAtual,
					this.layouts.getIdOrigemArquivo());
			if (arqLoja == null) {
				arqLoja = gerarArquivoLoja(idLojaAtual);
			} 
			
			arqLoja = verificaEGravaArquivoLojaArq(key, arqLoja);
		} else {
			arqLoja = this.arquivosLojas.get(key);
			arqLoja = verificaEGravaArquivoLojaArq(key, arqLoja);
			arquivosLojas.put(key, arqLoja);
		}

		arquivoLojaAtual = arqLoja;
		
		return arqLoja;
	}

	/**
	 * Persists a new ArquivoLoja and a new link to the current OrigemArquivoArq, adds the link to
	 * the ArquivoLoja's collection and caches it under key; getArquivoLojaArq() is dereferenced,
	 * so it must not return null.
	 */
	private ArquivoLoja verificaEGravaArquivoLojaArq(String key,
			ArquivoLoja arqLoja) throws Exception {
		if ((arqLoja != null) && (arqLoja.getId() == null)) {
			arqLoja = this.arquivoLojaDao.saveDados(arqLoja);
		}
		
		ArquivoLojaArq arqLojArq = geraArquivoLojaArq(arqLoja);
		if ((arqLojArq != null)&& (arqLojArq.getId() == null)) {
			arqLojArq = this.arqLojArqDao.saveOrUpdate(arqLojArq);
		} 
		
		arqLoja.getArquivoLojaArq().add(arqLojArq);
		this.arquivosLojas.put(key, arqLoja);
		return arqLoja;
	}
	
	/**
	 * Links the loja to the diario once: a null set is replaced by a new TreeSet, and an equal
	 * ArquivoDiarioLoja already in the set is reused instead of saving another. The result becomes
	 * arquivoDiarioLojaAtual, which atualizarLogArquivoDiario uses for loja-level logs.
	 */
	private void adicionarLojaArquivoDiario(ArquivoLoja arqLoja) throws MetaException {
		ArquivoDiarioLoja arqDL = new ArquivoDiarioLoja();
		
		if ((this.arquivoDiario.getArquivoDiarioLojas() == null)
			|| (this.arquivoDiario.getArquivoDiarioLojas().size() < 0)) {
			
			this.arquivoDiario.setArquivoDiarioLojas(new TreeSet<ArquivoDiarioLoja>());
			arqDL.setArquivoLoja(arqLoja);
			arqDL.setArquivoDiario(this.arquivoDiario);
			arqDL.setStatusProc(StatusProcessamentoEnum.AGUARDANDO_PROCESSAMENTO.getChave());
			
			this.arquivoDiarioLojaDao.save(arqDL);
			this.arquivoDiario.getArquivoDiarioLojas().add(arqDL);
			
		} else {
			arqDL.setArquivoLoja(arqLoja);
			arqDL.setArquivoDiario(this.arquivoDiario);
			arqDL.setStatusProc(StatusProcessamentoEnum.AGUARDANDO_PROCESSAMENTO.getChave());
			
			if (this.arquivoDiario.getArquivoDiarioLojas().contains(arqDL)) {
				// The loop swaps in the stored instance so arquivoDiarioLojaAtual refers to the
				// saved row and not to the unsaved candidate.
				for (ArquivoDiarioLoja arq : this.arquivoDiario.getArquivoDiarioLojas()) {
					if (arq.equals(arqDL)) {
						arqDL = arq;
						break;
					}
				}
			} else {
				this.arquivoDiarioLojaDao.save(arqDL);
				this.arquivoDiario.getArquivoDiarioLojas().add(arqDL);
			}
		}
		
		this.arquivoDiarioLojaAtual = arqDL;
	}
	
	private boolean isBanri() {
        if ("40".equalsIgnoreCase(this.codigoOrigemArq))
            return true;
        else
            return false;
    }

    private boolean isArquivoSemHeader() {
        if (isDTef() || isSTF())
            return true;
        else
            return false;
    }
    
    /**
     * Origins whose lojas are matched by CNPJ instead of origin code; buscaLojaLinhaRegistro
     * checks this before isCTF.
     */
    private boolean isVerificaUsarCNPJ() {
        if (isDTef() || isLOJA() || isBanri() || isLOJASHELL())
            return true;
        else
            return false;
    }
	
	private boolean isCTF() {
        if ("I1".equalsIgnoreCase(this.codigoOrigemArq))
            return true;
        else
            return false;
    }	

    private boolean isSTF() {
        if ("I4".equalsIgnoreCase(this.codigoOrigemArq))
            return true;
        else
            return false;
    }
    
    /**
     * For this origin the diario is saved even before any header; see salvarArquivoFisicoEDiario.
     */
    private boolean isVTEX() {
        if ("I9".equalsIgnoreCase(this.codigoOrigemArq))
            return true;
        else
            return false;
    }
	
    private boolean isLOJA() {
        if ("I7".equalsIgnoreCase(this.codigoOrigemArq))
            return true;
        else
            return false;
    }
    
    private boolean isLOJASHELL() {
        if ("IS".equalsIgnoreCase(this.codigoOrigemArq))
            return true;
        else
            return false;
    }

    public boolean isDTef() {
        return "I8".equalsIgnoreCase(this.codigoOrigemArq);
    }

    @SuppressWarnings("unused")
	private boolean isMICROS() {
        if ("I3".equalsIgnoreCase(this.codigoOrigemArq))
            return true;
        else
            return false;
    }

    /**
     * Positional layouts use 1-based inclusive positions, e.g. posIni 3 and posFim 5 give
     * substring(2, 5), characters 3 to 5. Delimited layouts split the line once and use the
     * 1-based posicao; Pattern.quote makes a separator such as "|" literal. String.split drops
     * trailing empty fields, so a posicao past them throws ArrayIndexOutOfBoundsException.
     */
    private String extraiValorLinha(String linha, LayoutInformacao campo) {
        if (isPosicional()) {
            return linha.substring(campo.getPosIni() - 1, campo.getPosFim());
        } else {
            if (this.splitLinha == null) {
            	this.splitLinha = linha.split(Pattern.quote(separador()));
            }
            return this.splitLinha[campo.getPosicao() - 1];
        }
    }
        
    private boolean isPosicional() {
        // The layout's separator type is compared case-insensitively with the POSICIONAL name.
        return (TipoSeparadorEnum.POSICIONAL.getNome().toLowerCase().equals(this.layouts.layoutAtual().getTipoSeparador().toLowerCase()));
    }

    private String separador() {
        return this.layouts.layoutAtual().getSeparador();
    }
}
