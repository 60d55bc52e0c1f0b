/*
 * Registers one incoming file as an ArquivoFisico with its ArquivoDiario, then attaches
 * store-level rows and a single JSON record to them. gerarArquivoFisicoEDiario must run first. It
 * finds or creates both entities for nomeArquivoAtual, wiping earlier records and store logs when
 * the name is already known, and fills their fields in memory. salvarArquivoFisicoEDiario persists
 * those two entities, and geraRegistrosArquivo writes the store link, the per-store daily row, the
 * record and its clob. The DAOs and working entities live in instance fields, so each call builds
 * on the entities left by the previous one.
 */
package br.com.minonia.preprocessador.util;

import br.com.minonia.preprocessador.dao.ArquivoDiarioDaoBean;
import br.com.minonia.preprocessador.dao.ArquivoDiarioLojaDaoBean;
import br.com.minonia.preprocessador.dao.ArquivoDiarioLojaLogDaoBean;
import br.com.minonia.preprocessador.dao.ArquivoFisicoDaoBean;
import br.com.minonia.preprocessador.dao.ArquivoLojaDaoBean;
import br.com.minonia.preprocessador.dao.OrigemArquivoDaoBean;
import br.com.minonia.preprocessador.dao.RegistroArquivoClobDaoBean;
import br.com.minonia.preprocessador.dao.RegistroArquivoDaoBean;
import br.com.minonia.preprocessador.dao.generico.GerenciadorConexao;
import br.com.minonia.preprocessador.entities.ArquivoDiario;
import br.com.minonia.preprocessador.entities.ArquivoDiarioLoja;
import br.com.minonia.preprocessador.entities.ArquivoFisico;
import br.com.minonia.preprocessador.entities.ArquivoLoja;
import br.com.minonia.preprocessador.entities.RegistroArquivo;
import br.com.minonia.preprocessador.entities.RegistroArquivoClob;
import br.com.minonia.preprocessador.entities.StatusArquivoEnum;
import br.com.minonia.preprocessador.entities.StatusProcessamentoEnum;
import br.com.minonia.preprocessador.entities.StatusRegistroEnum;
import br.com.minonia.preprocessador.entities.TipoRegistroEnum;
import br.com.minonia.preprocessador.entities.externas.CodigoOrigem;
import br.com.minonia.preprocessador.impl.GerenciadorLayouts;
import br.com.minonia.preprocessador.util.exception.MetaException;

import java.util.Date;

/* Arquivos arqFisTabelaDiaria */
public class ArquivosUtil {

  /**
   * Stays null until gerarArquivoFisicoEDiario or the setter assigns it, and salvaArquivoFisico
   * depends on it.
   */
  private ArquivoFisicoDaoBean arquivoFisicoDao;

  private ArquivoDiarioLojaLogDaoBean arquivoDiarioLojaLogDao =
      new ArquivoDiarioLojaLogDaoBean();

  private RegistroArquivoDaoBean registroArquivoDaoBean = new RegistroArquivoDaoBean();
  private OrigemArquivoDaoBean origemArquivoDao = new OrigemArquivoDaoBean();
  private RegistroArquivoClobDaoBean registroArquivoClobDaoBean =
      new RegistroArquivoClobDaoBean();
  private ArquivoLojaDaoBean arquivoLojaDao = new ArquivoLojaDaoBean();
  private ArquivoDiarioLojaDaoBean arquivoDiarioLojaDao = new ArquivoDiarioLojaDaoBean();


  /**
   * Working entities shared between calls. gerarArquivoFisicoEDiario sets the first two, and each
   * geraRegistrosArquivo call replaces the store-level ones.
   */
  private ArquivoFisico arquivoFisico;
  private ArquivoDiario arquivoDiario;
  private RegistroArquivo registroArquivo;
  private RegistroArquivoClob registroArquivoClob;
  private ArquivoDiarioLoja arquivoDiarioLoja;
  private ArquivoLoja arqLoja;

  /**
   * Used both to look up an existing ArquivoFisico and as the name written onto it.
   */
  private String nomeArquivoAtual = "";

  /**
   * Keeps the origin id resolved by the last atualizaDadosArquivoFisico call.
   */
  Integer idOrigemArquivo = null;

  /**
   * Source of the current layout's origin ids and the acquirer id used when rows are built.
   */
  private GerenciadorLayouts layouts;

  private ArquivoDiarioDaoBean arquivoDiarioDao = new ArquivoDiarioDaoBean();

  /**
   * Only stores its arguments; no database work happens until gerarArquivoFisicoEDiario.
   */
  public ArquivosUtil(String nomeArquivoAtual, GerenciadorLayouts layouts) {
    this.nomeArquivoAtual = nomeArquivoAtual;
    this.layouts = layouts;

  }

  /**
   * The order matters. The store's ArquivoLoja must be resolved first, because the
   * ArquivoDiarioLoja and RegistroArquivo rows both reference it. The RegistroArquivo is saved
   * before its clob, which points back to it. Only one record is written per call, always as line
   * 1. A failed lookup or save throws MetaException, so the caller can roll the day back.
   */
  public void geraRegistrosArquivo(final CodigoOrigem codigoOrigem, final String json,
      final StatusArquivoEnum status) throws MetaException {

    pesquisarArquivoLoja(codigoOrigem.getLoja().getId());
    atualizaDadosArquivosDiarios(status.getChave());
    atualizaDadosArquivoDiarioLoja(status.getChave());
    atualizaDadosRegistroArquivo(codigoOrigem.getCodigoOrigem(), 1,
        TipoRegistroEnum.REGISTRO.getChave());
    atualizaDadosRegistroArquivoClob(json);
  }

  /**
   * Finishes the daily row: links it to the physical file, stamps the end of pre-processing, moves
   * the sequence from 0 to 1 and turns the file status into a processing status.
   */
  private void atualizaDadosArquivosDiarios(final Integer status) throws MetaException {
    arquivoDiario.setArquivoFisico(arquivoFisico);
    arquivoDiario.setDataFimPreProc(new Date());
    arquivoDiario.setNumSeqArquivo(1);

    // An empty file counts as already processed, an errored one as a pre-processing error, and
    // anything else waits for processing; ARQ_ERRO, for example, yields ERRO_PRE_PROC.
    if (status == StatusArquivoEnum.ARQ_VAZIO.getChave()) {
      arquivoDiario.setStatusProc(StatusProcessamentoEnum.PROCESSADO_OK.getChave());
    } else if (status == StatusArquivoEnum.ARQ_ERRO.getChave()) {
      arquivoDiario.setStatusProc(StatusProcessamentoEnum.ERRO_PRE_PROC.getChave());
    } else {
      arquivoDiario.setStatusProc(StatusProcessamentoEnum.AGUARDANDO_PROCESSAMENTO.getChave());
    }
    arquivoDiario.setIdOriArqArq(layouts.layoutAtual().getOrigemArquivoArq().getId());
    try {
      // The saved instance replaces the field, so the per-store row built next links to the
      // persisted daily row.
      arquivoDiario = arquivoDiarioDao.saveOrUpdate(arquivoDiario);
    } catch (Exception e) {
      throw new MetaException(e, e.getMessage());
    }
  }

  /**
   * Reuses the rows for a file name that is already registered and starts new ones otherwise. The
   * field updates at the end stay in memory until salvarArquivoFisicoEDiario, and the method
   * returns true on every path that doesn't throw.
   */
  public boolean gerarArquivoFisicoEDiario(final String codigoOrigemArq, String linha,
      final StatusArquivoEnum statusArquivo) throws MetaException {

    arquivoFisicoDao = new ArquivoFisicoDaoBean();
    // Clearing the persistence context first makes the lookup read current rows instead of
    // entities cached by earlier work.
    GerenciadorConexao.getEntityManager().clear();

    arquivoFisico = arquivoFisicoDao.existeArquivoFisico(nomeArquivoAtual);
    if (arquivoFisico != null) {
      // Resetting a known file runs in its own transaction, so the daily-row cleanup and the
      // removal of old clob and record rows commit together.
      GerenciadorConexao.beginTransaction();
      arquivoDiario = arquivoDiarioDao.existeArquivoDiario(arquivoFisico);

      if (arquivoDiario != null) {
        limparArquivoDiario();
        // Clob rows are removed before record rows because each clob references a record.
        registroArquivoClobDaoBean.removeLinhasArquivo(arquivoFisico);
        registroArquivoDaoBean.removeLinhasArquivo(arquivoFisico);
      } else {
        registroArquivoClobDaoBean.removeLinhasArquivo(arquivoFisico);
        registroArquivoDaoBean.removeLinhasArquivo(arquivoFisico);
        // A physical file with no daily row still loses its old records and gets a fresh
        // ArquivoDiario.
        arquivoDiario = new ArquivoDiario();
      }

      GerenciadorConexao.commitTransaction();
      // Clearing after the commit detaches everything loaded above from the persistence context
      // before the fields are edited.
      GerenciadorConexao.getEntityManager().clear();

    } else {
      // For an unknown name both entities start empty and are persisted only by
      // salvarArquivoFisicoEDiario.
      arquivoFisico = new ArquivoFisico();
      arquivoDiario = new ArquivoDiario();
    }

    atualizaDadosArquivoFisico(codigoOrigemArq, statusArquivo);
    atualizaDadosArquivoDiario();

    return true;
  }

  /**
   * Sets the arrival, inclusion and movement dates to the current time and the size to 0. It also
   * resolves the origin id from the origin code through origemArquivoDao.
   */
  private void atualizaDadosArquivoFisico(final String codigoOrigemArq,
      final StatusArquivoEnum statusArquivo) throws MetaException {

    arquivoFisico.setDataChegada(new Date());
    arquivoFisico.setDataInclusao(new Date());
    arquivoFisico.setDataMovimento(new Date());
    arquivoFisico.setNomeArquivo(nomeArquivoAtual);
    arquivoFisico.setStatusArquivo(statusArquivo.getChave());
    arquivoFisico.setTamanho(0L);
    idOrigemArquivo = origemArquivoDao.carregaOrigemArquivoCodigo(codigoOrigemArq);
    arquivoFisico.setIdOrigemArquivo(idOrigemArquivo);


  }

  /**
   * Starts the daily row at sequence 0, waiting for processing, with a fresh start time.
   * atualizaDadosArquivosDiarios later sets sequence 1 and the end time.
   */
  private void atualizaDadosArquivoDiario() {
    arquivoDiario.setArquivoFisico(arquivoFisico);
    arquivoDiario.setDataInicioPreProc(new Date());
    arquivoDiario.setStatusProc(StatusProcessamentoEnum.AGUARDANDO_PROCESSAMENTO.getChave());
    arquivoDiario.setNumSeqArquivo(0);
    arquivoDiario.setIdOriArqArq(layouts.layoutAtual().getOrigemArquivoArq().getId());
  }

  /**
   * Returns an existing daily row to PRE_PROCESSANDO and clears its processing dates and counts.
   * It deletes each per-store row's logs, empties that collection and saves, all inside the
   * transaction the caller opened.
   */
  private void limparArquivoDiario() throws MetaException {
    arquivoDiario.setStatusProc(StatusProcessamentoEnum.PRE_PROCESSANDO.getChave());
    arquivoDiario.setDataFimProc(null);
    arquivoDiario.setDataIniProc(null);
    arquivoDiario.setQtdRegProc(null);
    arquivoDiario.setQtdRegDesc(null);


    // A null collection skips the log cleanup entirely.
    if (arquivoDiario.getArquivoDiarioLojas() != null) {
      for (ArquivoDiarioLoja arqDiarioLoja : arquivoDiario.getArquivoDiarioLojas()) {
        arquivoDiarioLojaLogDao.deleteLogs(arquivoDiario, arqDiarioLoja);

      }
      // Emptied after the loop rather than inside it, so the collection isn't modified while it is
      // being iterated.
      arquivoDiario.getArquivoDiarioLojas().clear();
    }
    arquivoDiarioDao.save(arquivoDiario);
  }

  /**
   * Always creates a new per-store daily row without looking one up. It ties the daily row to the
   * store's ArquivoLoja and uses the same status mapping as the daily row.
   */
  private void atualizaDadosArquivoDiarioLoja(final Integer status) throws MetaException {
    arquivoDiarioLoja = new ArquivoDiarioLoja();
    arquivoDiarioLoja.setArquivoDiario(arquivoDiario);
    arquivoDiarioLoja.setArquivoLoja(arqLoja);
    if (status == StatusArquivoEnum.ARQ_VAZIO.getChave()) {
      arquivoDiarioLoja.setStatusProc(StatusProcessamentoEnum.PROCESSADO_OK.getChave());
    } else if (status == StatusArquivoEnum.ARQ_ERRO.getChave()) {
      arquivoDiarioLoja.setStatusProc(StatusProcessamentoEnum.ERRO_PRE_PROC.getChave());
    } else {
      arquivoDiarioLoja.setStatusProc(StatusProcessamentoEnum.AGUARDANDO_PROCESSAMENTO.getChave());
    }

    try {
      arquivoDiarioLoja = arquivoDiarioLojaDao.saveOrUpdate(arquivoDiarioLoja);
    } catch (Exception e) {
      throw new MetaException(e, e.getMessage());
    }

  }

  /**
   * Saves the physical file first so the daily row is linked to the saved instance. It relies on
   * gerarArquivoFisicoEDiario having set arquivoFisicoDao and both entities.
   */
  public void salvarArquivoFisicoEDiario() throws MetaException {
    arquivoDiario.setStatusProc(StatusProcessamentoEnum.AGUARDANDO_PROCESSAMENTO.getChave());
    salvaArquivoFisico();
    if (arquivoDiario != null) {
      arquivoDiario.setArquivoFisico(arquivoFisico);
      salvaArquivoDiario();
    }
  }

  /**
   * Stores the full JSON in a clob row with type 4, linking it to the saved record and the record
   * back to it before saving.
   */
  private void atualizaDadosRegistroArquivoClob(final String conteudoLinha) throws MetaException {
    registroArquivoClob = new RegistroArquivoClob();
    registroArquivoClob.setConteudoLinhaClob(conteudoLinha);
    registroArquivoClob.setTipoRegistro(4);
    registroArquivoClob.setRegistroArquivo(registroArquivo);
    registroArquivo.setRegistroArquivoClob(registroArquivoClob);
    try {
      registroArquivoClob = registroArquivoClobDaoBean.saveOrUpdate(registroArquivoClob);
    } catch (Exception e) {
      throw new MetaException(e, e.getMessage());
    }


  }

  /**
   * Builds a new record for the physical file and store, marked REG_OK and not to be reprocessed.
   * Its text content is only the line number, for example "1" when numeroLinha is 1, while the
   * JSON itself goes to the clob.
   */
  private void atualizaDadosRegistroArquivo(final String codigoOrigem, final Integer numeroLinha,
      final String tipoRegistro) throws MetaException {

    registroArquivo = new RegistroArquivo();
    registroArquivo.setArquivoFisico(arquivoFisico);
    registroArquivo.setCodigoOrigem(codigoOrigem);
    registroArquivo.setRegistroArquivoClob(registroArquivoClob);
    registroArquivo.setConteudoLinha(numeroLinha.toString());
    registroArquivo.setNumeroLinha(numeroLinha);
    registroArquivo.setTipoRegistro(tipoRegistro);
    registroArquivo.setIdStatusRegistro(StatusRegistroEnum.REG_OK.getChave());
    registroArquivo.setReprocessar(false);
    registroArquivo.setArquivoLoja(arqLoja);
    try {
      registroArquivo = registroArquivoDaoBean.saveOrUpdate(registroArquivo);
    } catch (Exception e) {
      throw new MetaException(e, e.getMessage());
    }
  }


  /**
   * Looks up the store's ArquivoLoja by store id and the layouts' origin id, and creates one when
   * none is found, leaving the result in arqLoja for the rows that follow.
   */
  private void pesquisarArquivoLoja(final Integer idLojaAtual) throws MetaException {

    try {
      arqLoja = arquivoLojaDao.findArquivoLoja(idLojaAtual, layouts.getIdOrigemArquivo());
    } catch (Exception e) {
      throw new MetaException(e, e.getMessage());
    }

    if (arqLoja == null) {
      gerarArquivoLoja(idLojaAtual);
    }
  }

  /**
   * A new store link is ungrouped and names its own store as the grouping store. Its origin id
   * comes from the current layout's OrigemArquivo.
   */
  private void gerarArquivoLoja(final Integer idLoja) throws MetaException {

    arqLoja = new ArquivoLoja();
    arqLoja.setIdAdquirente(layouts.getIdAdquirente());
    arqLoja.setIdLoja(idLoja);
    arqLoja.setIdOriArq(layouts.layoutAtual().getOrigemArquivoArq().getOrigemArquivo().getId());
    arqLoja.setAgrupado(false);
    arqLoja.setIdLojaAgrupadora(idLoja);
    try {
      arqLoja = arquivoLojaDao.saveOrUpdate(arqLoja);
    } catch (Exception e) {
      throw new MetaException(e, e.getMessage());
    }
  }

  /**
   * The returned instance replaces the field, so later links point at the saved entity.
   */
  private void salvaArquivoDiario() throws MetaException {
    arquivoDiario = arquivoDiarioDao.saveOrUpdate(arquivoDiario);
  }

  private void salvaArquivoFisico() throws MetaException {
    arquivoFisico = arquivoFisicoDao.saveOrUpdate(arquivoFisico);
  }

  public ArquivoFisicoDaoBean getArquivoFisicoDao() {
    return arquivoFisicoDao;
  }

  /**
   * A DAO set here is replaced by the next gerarArquivoFisicoEDiario call, which always creates a
   * new one.
   */
  public void setArquivoFisicoDao(final ArquivoFisicoDaoBean arquivoFisicoDao) {
    this.arquivoFisicoDao = arquivoFisicoDao;
  }

  public ArquivoDiarioLojaLogDaoBean getArquivoDiarioLojaLogDao() {
    return arquivoDiarioLojaLogDao;
  }

  public void setArquivoDiarioLojaLogDao(
      final ArquivoDiarioLojaLogDaoBean arquivoDiarioLojaLogDao) {
    this.arquivoDiarioLojaLogDao = arquivoDiarioLojaLogDao;
  }

  public RegistroArquivoDaoBean getRegistroArquivoDaoBean() {
    return registroArquivoDaoBean;
  }

  public void setRegistroArquivoDaoBean(final RegistroArquivoDaoBean registroArquivoDaoBean) {
    this.registroArquivoDaoBean = registroArquivoDaoBean;
  }

  public OrigemArquivoDaoBean getOrigemArquivoDao() {
    return origemArquivoDao;
  }

  public void setOrigemArquivoDao(final OrigemArquivoDaoBean origemArquivoDao) {
    this.origemArquivoDao = origemArquivoDao;
  }

  public ArquivoFisico getArquivoFisico() {
    return arquivoFisico;
  }

  public void setArquivoFisico(final ArquivoFisico arquivoFisico) {
    this.arquivoFisico = arquivoFisico;
  }

  public ArquivoDiario getArquivoDiario() {
    return arquivoDiario;
  }

  /**
   * An entity set here is the one that the save and record methods will link and persist.
   */
  public void setArquivoDiario(final ArquivoDiario arquivoDiario) {
    this.arquivoDiario = arquivoDiario;
  }

  public String getNomeArquivoAtual() {
    return nomeArquivoAtual;
  }

  /**
   * Only later gerarArquivoFisicoEDiario calls see the new name; entities already built keep the
   * old one.
   */
  public void setNomeArquivoAtual(final String nomeArquivoAtual) {
    this.nomeArquivoAtual = nomeArquivoAtual;
  }

  public ArquivoDiarioDaoBean getArquivoDiarioDao() {
    return arquivoDiarioDao;
  }

  public void setArquivoDiarioDao(final ArquivoDiarioDaoBean arquivoDiarioDao) {
    this.arquivoDiarioDao = arquivoDiarioDao;
  }

}
